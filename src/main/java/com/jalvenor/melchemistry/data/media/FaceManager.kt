package com.jalvenor.melchemistry.data.media

import android.content.Context
import android.graphics.Bitmap
import android.media.FaceDetector
import com.squareup.picasso.MemoryPolicy
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Tells whether a photo (a local or a remote URL, read through the app's Picasso) shows a face, with the platform's
 * face detector; a photo that can't be read shows none.
 */
@Suppress("UNUSED_PARAMETER") // Core hands in the context; the photo is read through [images] alone.
class FaceManager(context: Context, private val images: ImageManager) {

    fun checkFace(url: String): Single<Boolean> = Single.fromCallable {
        // Not from the memory cache: a retake keeps the file name.
        val bitmap = images.picasso.load(url).config(Bitmap.Config.RGB_565)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get()
            ?: return@fromCallable false
        // The detector needs an even width
        val even = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - bitmap.width % 2, bitmap.height)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        FaceDetector(even.width, even.height, 1).findFaces(even, faces) > 0
    }
        .onErrorReturnItem(false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
