/*
 * Shows a three-column grid from ImagePickerAdapter and turns a tap into one of three paths: open
 * the camera writing to a fixed file, open the system picker for the allowed types, or pick the
 * tapped media directly. Camera and gallery results come back through onActivityResult into the
 * same pick method. A video finishes the picker activity with its own Uri at once. An image is
 * decoded, rotated by its EXIF orientation, optionally cropped and saved as JPEG on an io thread;
 * the activity then finishes with the copy's Uri and orientation, or is cancelled on any error.
 */
package com.jalvenor.melchemistry.ui.common.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.BundleUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import kotlinx.android.synthetic.main.fr_image_picker.*

/**
 * The picker grid: camera tile, gallery tile, then the device's media. A picked image is turned
 * upright, cropped if asked and written to options.copyToFile, whose file Uri is the result; a
 * picked video is returned as is.
 */
class ImagePickerFragment : BaseFragment() {

    companion object {
        private const val REQUEST_CAMERA = 5000
        private const val REQUEST_GALLERY = 5001

        fun newInstance(options: ImagePicker.Options): ImagePickerFragment =
            ImagePickerFragment().apply {
                arguments = Bundle().apply { putParcelable(ImagePicker.KEY_OPTIONS, options) }
            }
    }

    private val options: ImagePicker.Options by lazy {
        BundleUtils.getExtra<ImagePicker.Options>(ImagePicker.KEY_OPTIONS, arguments)
    }

    private val pickerActivity: ImagePickerActivity get() = activity as ImagePickerActivity

    // A single fixed path, so each camera shot overwrites the previous one. It is lazy because
    // requireContext needs the fragment to be attached.
    private val cameraFile: File by lazy {
        File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image-picker-camera.jpg")
    }

    override fun provideLayout(): Int = R.layout.fr_image_picker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = ImagePickerAdapter(requireContext(), options)
        adapter.setOnItemClickListener(object : ImagePickerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val tile = adapter.getItem(position)
                // A tile without a uri ends the tap silently, and a tile without a media type
                // counts as an image.
                when {
                    tile.isCameraTile() -> openCamera()
                    tile.isGalleryTile() -> openGallery()
                    else -> pick(tile.uri ?: return, tile.media ?: ImagePicker.Media.Image, false)
                }
            }
        })
        vRecycler.layoutManager = GridLayoutManager(context, 3)
        vRecycler.adapter = adapter
    }

    private fun openCamera() {
        cameraFile.parentFile?.mkdirs()
        // The camera app writes through a content Uri from the app's FileProvider; getUriForFile
        // needs a provider declared with this authority that covers this path.
        val uri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.provider", cameraFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (options.tryUseFrontCamera) {
            // These extras only ask for the front camera; a camera app may ignore all of them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                .putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                .putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        }
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun openGallery() {
        val types = options.allowedMedia.map { if (it == ImagePicker.Media.Image) "image/*" else "video/*" }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(types.singleOrNull() ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick does nothing, so the grid stays open.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The photo was written to cameraFile, so its file Uri is read back; fromCamera = true
            // allows the gallery copy.
            REQUEST_CAMERA -> pick(Uri.fromFile(cameraFile), ImagePicker.Media.Image, true)
            REQUEST_GALLERY -> {
                val uri = data?.data ?: return
                // Anything whose content type does not start with video/, including an unknown
                // type, is treated as an image. If it is not one, decoding fails and the picker is
                // cancelled.
                val isVideo = requireContext().contentResolver.getType(uri)?.startsWith("video/") == true
                pick(uri, if (isVideo) ImagePicker.Media.Video else ImagePicker.Media.Image, false)
            }
        }
    }

    private fun pick(uri: Uri, media: ImagePicker.Media, fromCamera: Boolean) {
        if (media == ImagePicker.Media.Video) {
            // Videos are neither copied nor checked, and their orientation is reported as Unknown.
            pickerActivity.finishWithResult(uri, ImagePicker.Orientation.Unknown, media)
            return
        }
        // Decoding and writing run on an io thread, and the activity is finished on the main
        // thread.
        mCompositeDisposable.add(
            Single.fromCallable { copyImage(uri, fromCamera) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orientation ->
                    pickerActivity.finishWithResult(Uri.fromFile(options.copyToFile), orientation, media)
                }, {
                    // Any failure cancels the whole picker, for example an unreadable stream, a
                    // non-image or a write error.
                    it.printStackTrace()
                    pickerActivity.finishCanceled()
                })
        )
    }

    /**
     * Writes the upright (and, if asked, square) image to copyToFile and tells its orientation.
     */
    private fun copyImage(uri: Uri, fromCamera: Boolean): ImagePicker.Orientation {
        val resolver = requireContext().contentResolver
        val source = resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("not an image: $uri")
        // The stream is opened a second time because decoding consumed the first one, and the EXIF
        // reader needs its own stream from the start.
        val degrees = resolver.openInputStream(uri).use { stream ->
            when (stream?.let { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) }) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }
        var bitmap = source
        if (degrees != 0) {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            // filter = true smooths the pixels of the rotated image.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        if (options.cropToSquare) {
            val side = min(bitmap.width, bitmap.height)
            // Keeps the centred square; for example, 4000x3000 gives side 3000 and a left offset
            // of 500.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        options.copyToFile.parentFile?.mkdirs()
        // Written as JPEG at quality 90, replacing any earlier file at the same path.
        FileOutputStream(options.copyToFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (fromCamera && options.copyCameraPhotoToGallery) {
            // The processed bitmap, not the raw shot, goes to the gallery, titled with the copy's
            // file name.
            MediaStore.Images.Media.insertImage(resolver, bitmap, options.copyToFile.nameWithoutExtension, null)
        }
        // Read from the final bitmap, so any square crop reports Unknown.
        return when {
            bitmap.width > bitmap.height -> ImagePicker.Orientation.Horizontal
            bitmap.width < bitmap.height -> ImagePicker.Orientation.Vertical
            else -> ImagePicker.Orientation.Unknown
        }
    }
}
