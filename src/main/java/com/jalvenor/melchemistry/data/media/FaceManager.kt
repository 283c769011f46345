package com.jalvenor.melchemistry.data.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.FaceDetector
import android.net.Uri
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Tells whether a local photo shows a face, with the platform's face detector.
 */
class FaceManager(context: Context, private val images: ImageManager) {

    private val appContext = context.applicationContext

    fun checkFace(url: String): Single<Boolean> = Single.fromCallable {
        val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 }
        val bitmap = appContext.contentResolver.openInputStream(Uri.parse(url))
            .use { BitmapFactory.decodeStream(it, null, options) }
            ?: return@fromCallable false
        // The detector needs an even width
        val even = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - bitmap.width % 2, bitmap.height)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        FaceDetector(even.width, even.height, 1).findFaces(even, faces) > 0
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
