/*
 * WorkManager job that reloads the profile through the app's auth component and ignores any
 * emitted values; completion gives success, and any error asks WorkManager to retry.
 */
package com.jalvenor.melchemistry.data.remote.sync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.jalvenor.melchemistry.data.Core
import io.reactivex.Single

class CompleteUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> {
        return Core.from(applicationContext).auth.loadProfile()
            .ignoreElements()
            .toSingleDefault(Result.success())
            .onErrorReturnItem(Result.retry())
    }
}
