/*
 * WorkManager job that requests an upload grant for one experiment from the sync API. It returns
 * the grant fields and the local file URL from its input as output data built by
 * SyncWorkers.buildUploadInputData. Any failure of the request yields a retry result.
 */
package com.jalvenor.melchemistry.data.remote.sync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.data.remote.api.requestUploadGrant
import io.reactivex.Single

class GrantWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> {
        // A missing local_url throws here, before any request, instead of producing a retry
        // result.
        val localUrl = inputData.getString("local_url") ?: throw IllegalArgumentException()
        // A missing experiment_id becomes -1 and is sent to the API as is.
        val experimentId = inputData.getLong("experiment_id", -1L)
        val share = inputData.getBoolean("share", false)

        return Core.from(applicationContext)
            .api.provideSync()
            .requestUploadGrant(experimentId, share)
            .map { grant ->
                val data = Sync.UploadData(
                    grant.uid,
                    grant.uploadUrl,
                    grant.assignedFilename,
                    grant.formFields
                )
                Result.success(SyncWorkers.buildUploadInputData(localUrl, data))
            }
            .onErrorReturn {
                Result.retry()
            }
    }
}
