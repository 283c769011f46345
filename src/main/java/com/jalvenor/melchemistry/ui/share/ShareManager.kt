/*
 * Turns a URL or bitmap into a local file that a share chooser can send, and also prints bitmaps
 * and saves them to the gallery. A URL first gets a MIME type from its extension. An image is then
 * loaded and re-encoded into the app's external pictures folder, while a video is downloaded into
 * the external movies folder. Both paths end as a FileProvider content URI handed to an
 * ACTION_SEND chooser on the main thread, and a bitmap skips the MIME step and goes straight to
 * encoding. Gallery saving writes a JPEG through MediaStore on Android 10 and up, or to a plain
 * file before that, then requests a media scan.
 */
package com.jalvenor.melchemistry.ui.share

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider
import androidx.print.PrintHelper

import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.RxUtils
import com.jalvenor.melchemistry.util.http.Http
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.kotlin.pairOf

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import okhttp3.OkHttpClient

class ShareManager(val context: Context, val videos: VideoManager) {

    /**
     * Client with default settings, used only by the video download in makeVideoSharableUrl.
     */
    private val http = OkHttpClient.Builder().build()

    /**
     * Both branches end with a Data.Url that holds a content URI and its MIME type; observeOn
     * moves to the main thread before showShareDialog, because the chooser activity is started
     * from there.
     */
    fun share(activity: Activity, data: Sharing.Data, options: Sharing.Options = Sharing.Options()): Completable {
        return when (data) {
            is Sharing.Data.Url -> detectMime(data)
                .flatMap { makeSharableUrl(it, options) }
                .toMaybe()
                .compose(RxUtils::ignoreIoError)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { showShareDialog(activity, it) }
            is Sharing.Data.Bitmap -> saveBitmap(data.title, data.bitmap, options.imageFormat)
                .map { Sharing.Data.Url(it.first, data.title, data.text, it.second) }
                .toMaybe()
                .compose(RxUtils::ignoreIoError)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { showShareDialog(activity, it) }
        }
    }

    private fun detectMime(data: Sharing.Data.Url): Single<Sharing.Data.Url> {
        return Single.fromCallable {
            // Takes everything after the last dot, so "photo.png" gives "png" and then
            // "image/png"; a URL with no dot gives a null extension and the JPEG fallback.
            val extStart = data.url.lastIndexOf(".")

            val ext = if (extStart >= 0) data.url.substring(extStart + 1) else null
            // Falls back to JPEG when the extension is missing or unknown
            val mime = ext?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) } ?: "image/jpeg"

            data.copy(mime = mime)
        }
    }

    private fun makeSharableUrl(data: Sharing.Data.Url, options: Sharing.Options): Single<Sharing.Data.Url> {
        // detectMime always sets mime before this runs; any type other than image or video throws,
        // which ends the Single with an error.
        val mime = data.mime ?: throw IllegalArgumentException()
        return when {
            mime.startsWith("image") -> makeImageSharableUrl(data, options.imageFormat)
            mime.startsWith("video") -> makeVideoSharableUrl(data)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The image is decoded and re-encoded in the requested format, so the shared file's type and
     * MIME come from that format, not from the source URL.
     */
    private fun makeImageSharableUrl(data: Sharing.Data.Url, format: CompressFormat): Single<Sharing.Data.Url> {
        return ImageUtils.with(context)
            .from(data.url)
            .load()
            .toSingle()
            .flatMap { saveBitmap(data.title, it, format) }
            .map { data.copy(url = it.first, mime = it.second) }
    }

    private fun saveBitmap(title: String?, bitmap: Bitmap, format: CompressFormat): Single<Pair<String, String>> {
        return Single.fromCallable {
            val (ext, mime) = when (format) {
                CompressFormat.PNG -> "png" to "image/png"
                CompressFormat.JPEG -> "jpg" to "image/jpeg"
                CompressFormat.WEBP, CompressFormat.WEBP_LOSSY, CompressFormat.WEBP_LOSSLESS -> "webp" to "image/webp"
            }

            // The title becomes the file name, so sharing the same title twice overwrites the
            // earlier file; a null or blank title gets a millisecond timestamp, for example "Image
            // 123.png".
            val validTitle = if (title.isNotNullOrBlank()) "$title.$ext" else "Image ${System.currentTimeMillis()}.$ext"
            val f = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), validTitle)
            // The authority must match the provider declared by the app, and getUriForFile throws
            // if this folder is not among the provider's configured paths.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", f)
            val stream = FileOutputStream(f)
            // Quality 100 gives the least lossy JPEG or WEBP output; PNG is lossless and ignores
            // the value.
            bitmap.compress(format, 100, stream)
            stream.close()
            pairOf(uri.toString(), mime)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun makeVideoSharableUrl(data: Sharing.Data.Url): Single<Sharing.Data.Url> {
        return Single.fromCallable {
            val extStart = data.url.lastIndexOf(".")

            // Falls back to "mp4" only when the URL has no dot at all.
            val ext = if (extStart >= 0) data.url.substring(extStart + 1) else "mp4"
            val validTitle = if (data.title.isNotNullOrBlank()) "${data.title}.$ext" else "Video ${System.currentTimeMillis()}.$ext"

            File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), validTitle)
        }
            .flatMap { file ->
                val url = videos.getCachedOrRealUrl(data.url)
                Http
                    .download(http, url, file)
                    .toSingleDefault(file)
            }
            .map { file ->
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
                // Only the URL is replaced; the MIME type from detectMime is kept.
                data.copy(url = uri.toString())
            }
    }

    private fun showShareDialog(activity: Activity, data: Sharing.Data.Url): Completable {
        return Completable.fromAction {
            val uri = Uri.parse(data.url)
            // A missing MIME type throws instead of sending an intent with no type.
            val mime = data.mime ?: throw IllegalArgumentException()

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, uri)
                type = mime
            }
            // A null title makes the chooser use its default heading.
            val chooser = Intent.createChooser(shareIntent, null)
            activity.startActivity(chooser)
        }
    }

    fun print(context: Context, bitmap: Bitmap) {
        PrintHelper(context).apply {
            // FIT scales the whole bitmap to fit inside the page, without cropping it.
            scaleMode = PrintHelper.SCALE_MODE_FIT
        }.printBitmap("MEL", bitmap)
    }

    /**
     * With caching turned off, the image is read from the URI itself; the loaded bitmap is passed
     * on to the Bitmap overload below.
     */
    fun saveImageToGallery(context: Context, uri: Uri): Completable {
        return ImageUtils.with(context)
            .from(uri)
            .cacheLevel(ImageManager.CacheLevel.None)
            .load()
            .compose(RxUtils::ignoreIoError)
            .compose(RxUtils::async)
            .flatMapCompletable { saveImageToGallery(context, it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun saveImageToGallery(context: Context, bitmap: Bitmap): Completable {
        return Completable
            .fromAction {
                var uri: Uri? = null

                // From Android 10, the row is inserted with IS_PENDING set, so other apps do not
                // see a half-written image, and the flag is cleared after the JPEG is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, following
                    // MediaStore's units.
                    contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                    contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/MEL")
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, true)

                    uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                    if (uri != null) {
                        // A null stream throws, so the row stays pending and is never marked
                        // complete.
                        val stream = context.contentResolver.openOutputStream(uri) ?: throw IllegalArgumentException()

                        bitmap.compress(CompressFormat.JPEG, 100, stream)

                        stream.close()

                        contentValues.put(MediaStore.Images.Media.IS_PENDING, false)
                        context.contentResolver.update(uri, contentValues, null, null)
                    }
                } else {
                    // Before Android 10, the JPEG goes into an MEL folder under the app's external
                    // pictures folder, named after the current millisecond time.
                    val imagePath = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MEL")

                    if (!imagePath.exists()) {
                        imagePath.mkdirs()
                    }

                    val fileName = System.currentTimeMillis().toString() + ".jpg"

                    val filePath = File(imagePath, fileName)
                    val stream = FileOutputStream(filePath)

                    bitmap.compress(CompressFormat.JPEG, 100, stream)

                    stream.close()

                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                    // The DATA column records the absolute path, so the inserted row points at the
                    // file just written.
                    contentValues.put(MediaStore.Images.Media.DATA, filePath.absolutePath)

                    context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                    uri = Uri.fromFile(filePath)
                }

                // uri is null only when the MediaStore insert on the Android 10 path returned
                // null; otherwise both paths send a scan request for the saved image.
                if (uri != null) {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = uri
                    context.sendBroadcast(intent)
                }
            }
            .compose(RxUtils::ignoreIoError)
            .compose(RxUtils::async)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
