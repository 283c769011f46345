/*
 * Runs the upload step of the sync chain by posting one local file as a multipart form. It reads
 * the local URL and the JSON UploadData from its input. It adds each form field, then the file
 * under the part name "File", and posts to UploadData.url. An IOException leads to a retry, and a
 * response that is not successful leads to failure or a retry depending on its code.
 */
package com.jalvenor.melchemistry.data.remote.sync

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalvenor.melchemistry.util.gson.GsonUtils
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class UploadWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val localUrl = inputData.getString(SyncWorkers.KEY_LOCAL_URL)
            ?: throw IllegalArgumentException()

        val uploadDataJson = inputData.getString(SyncWorkers.KEY_UPLOAD_DATA_JSON)
            ?: throw IllegalArgumentException()

        val uploadData = GsonUtils.gson().fromJson(uploadDataJson, Sync.UploadData::class.java)

        val parsedLocalUri = Uri.parse(localUrl)
        // toFile accepts only file: URIs and throws for any other scheme.
        val file = parsedLocalUri.toFile()

        // An extension with no known MIME type gives an empty string; MediaType.parse returns null
        // for it, so the file part is sent without a content type.
        val mediaType = MimeTypeMap.getSingleton().run {
            getMimeTypeFromExtension(file.extension)
        } ?: ""

        val fileBody = RequestBody.create(MediaType.parse(mediaType), file)

        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((name, value) in uploadData.formFields) {
            multipartBuilder.addFormDataPart(name, value)
        }
        multipartBuilder.addFormDataPart("File", uploadData.filename, fileBody)
        val multipart = multipartBuilder.build()

        val request: Request = Request.Builder()
            .url(uploadData.url)
            .post(multipart)
            .build()

        val client = OkHttpClient()

        val response = try {
            FirebasePerfOkHttpClient.execute(client.newCall(request))
        } catch (e: IOException) {
            e.printStackTrace()
            return Result.retry()
        }

        // use closes the response. Example: 200 gives success, 404 gives failure, and 408, 429 or
        // 500 each give a retry.
        return response.use {
            when {
                response.isSuccessful -> Result.success()
                else -> {
                    Log.e("Sync", "Upload error: ${response.code()}, ${response.message()}")
                    // A client error other than a timeout or rate limit fails the same way again.
                    if (response.code() in 400..499 && response.code() != 408 && response.code() != 429) Result.failure() else Result.retry()
                }
            }
        }
    }
}
