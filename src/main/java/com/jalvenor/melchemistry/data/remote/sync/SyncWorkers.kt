/*
 * Builds the WorkManager input Data for the sync chain under shared keys. The grant input carries
 * the local URL, experiment id and share flag. The upload input carries the local URL and the
 * UploadData serialized to JSON, which UploadWorker parses back with the same Gson.
 */
package com.jalvenor.melchemistry.data.remote.sync

import androidx.work.Data
import com.jalvenor.melchemistry.util.gson.GsonUtils

object SyncWorkers {
    const val KEY_LOCAL_URL = "local_url"
    const val KEY_UPLOAD_DATA_JSON = "upload_data"
    const val KEY_EXPERIMENT_ID = "experiment_id"
    const val KEY_SHARE = "share"

    fun buildGrantInputData(
        localUrl: String,
        experimentId: Long,
        share: Boolean,
    ): Data {
        return Data.Builder()
            .putString(KEY_LOCAL_URL, localUrl)
            .putLong(KEY_EXPERIMENT_ID, experimentId)
            .putBoolean(KEY_SHARE, share)
            .build()
    }

    /**
     * Data stores only primitives and strings, so UploadData travels as a JSON string.
     */
    fun buildUploadInputData(localUrl: String, uploadData: Sync.UploadData): Data {
        val uploadDataJson = GsonUtils.gson().toJson(uploadData)
        return Data.Builder()
            .putString(KEY_LOCAL_URL, localUrl)
            .putString(KEY_UPLOAD_DATA_JSON, uploadDataJson)
            .build()
    }
}
