/*
 * Tracks photo uploads for experiments as saved Sync.Item records and runs each upload as a
 * three-step WorkManager chain: grant, upload, then complete. addPhotoToSync enqueues the chain,
 * saves an item in Sending state that holds the id of the last request, and observes that
 * request's WorkInfo. When that request succeeds, the item is saved again as Sent with the current
 * date. Every save or clear emits on anyStatusChanged, which replays to late subscribers on the
 * main thread. Construction re-observes items still Sending, and each auth change deletes all
 * items and their local file: URIs.
 */
package com.jalvenor.melchemistry.data.remote.sync

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy.EXPONENTIAL
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkInfo.State.SUCCEEDED
import androidx.work.WorkManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.local.LocalRepository
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.remote.sync.Sync.Status
import com.jalvenor.melchemistry.data.remote.sync.Sync.Status.None
import com.jalvenor.melchemistry.data.remote.sync.Sync.Status.Sending
import com.jalvenor.melchemistry.data.remote.sync.Sync.Status.Sent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.ReplayProcessor
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit.MILLISECONDS

class SyncManager(
    val appContext: Context,
    val auth: AuthManager,
    repositories: LocalRepository,
) {
    /**
     * Items are saved under the photo's local URL, both when added and when marked sent.
     */
    private val repository: LocalRepository.Repository<Sync.Item> =
        repositories.of("sync.items", Sync.Item::class.java)

    /**
     * A ReplayProcessor keeps every past signal, so a subscriber that arrives late still gets one
     * Unit for each earlier change.
     */
    private val anyStatusChangedProcessor = ReplayProcessor.create<Unit>()

    val anyStatusChanged: Flowable<Unit> = anyStatusChangedProcessor
        .observeOn(AndroidSchedulers.mainThread())

    // Marks the matching item as sent once its upload chain has succeeded
    private val uploadObserver: Observer<WorkInfo?> = Observer { info ->
        info ?: return@Observer

        // Any finished state (succeeded, failed or cancelled) detaches the observer, so only a
        // chain still running stays observed.
        if (info.state.isFinished) {
            unsubscribeForUploadComplete(info.id)
        }

        // workerId holds the id of the final CompleteUploadWorker request, so SUCCEEDED here means
        // all three steps of the chain succeeded.
        val item = repository.getAll().firstOrNull { it.workerId == info.id }
        if (item != null && info.state == SUCCEEDED) {
            itemUploaded(item)
        }
    }

    /**
     * Assigned in init, after the pending uploads are observed again.
     */
    private val authSubscription: Disposable

    // The live data each upload chain is observed on, so the observer is removed from that one
    private val uploadLiveData = mutableMapOf<UUID, LiveData<WorkInfo>>()

    /**
     * Items saved as Sending get their observers back before any auth change can clear the store.
     */
    init {
        subscribeForAllUploadCompletes()
        authSubscription = auth.changed.subscribe { clearSync() }
    }

    /**
     * Nothing runs until the Completable is subscribed; the chain is enqueued before the save so
     * that the item already carries its worker id.
     */
    fun addPhotoToSync(photo: AssistantPhoto, experimentId: Long, share: Boolean): Completable {
        return Completable.fromAction {
            val uploadUuid = enqueueUpload(photo.url, experimentId, share)
            val item = Sync.Item(experimentId, photo.url, uploadUuid, Sending)
            repository.save(photo.url, item)
            anyStatusChangedProcessor.onNext(Unit)
            subscribeForUploadComplete(item)
        }
    }

    /**
     * Returns the last matching item in repository order; with onlyInProgress, Sent items are
     * skipped, so an experiment with only Sent items gives null.
     */
    fun itemFor(experimentId: Long, onlyInProgress: Boolean): Sync.Item? {
        return repository.getAll()
            .filter { !onlyInProgress || it.status !is Sent }
            .lastOrNull { it.experimentId == experimentId }
    }

    /**
     * Same selection as itemFor, reduced to its status, with None when nothing matches.
     */
    fun statusFor(experimentId: Long, onlyInProgress: Boolean): Status {
        return repository.getAll()
            .filter { !onlyInProgress || it.status !is Sent }
            .lastOrNull { it.experimentId == experimentId }
            ?.status
            ?: None
    }

    /**
     * groupBy keeps encounter order, so the value is the same last item that statusFor picks.
     * Example: A(1, Sent), B(1, Sending), C(2, Sent) gives {1: Sending} with onlyInProgress and
     * {1: Sending, 2: Sent} without.
     */
    fun allStatuses(onlyInProgress: Boolean): Map<Long, Status> {
        return repository.getAll()
            .filter { !onlyInProgress || it.status !is Sent }
            .groupBy { it.experimentId }
            .mapValues { it.value.last().status }
    }

    /**
     * Each step retries with exponential backoff starting at 30 000 ms; only the grant step gets
     * input here, because in a WorkManager chain each later step receives the output data of the
     * step before it.
     */
    private fun enqueueUpload(localUrl: String, experimentId: Long, share: Boolean): UUID {
        val grantWorkRequest = OneTimeWorkRequestBuilder<GrantWorker>()
            .setInputData(SyncWorkers.buildGrantInputData(localUrl, experimentId, share))
            .setBackoffCriteria(EXPONENTIAL, 30_000, MILLISECONDS)
            .build()

        val uploadWorkRequest = OneTimeWorkRequestBuilder<UploadWorker>()
            .setBackoffCriteria(EXPONENTIAL, 30_000, MILLISECONDS)
            .build()

        val completeUploadWorkRequest = OneTimeWorkRequestBuilder<CompleteUploadWorker>()
            .setBackoffCriteria(EXPONENTIAL, 30_000, MILLISECONDS)
            .build()

        WorkManager.getInstance(appContext)
            .beginWith(grantWorkRequest)
            .then(uploadWorkRequest)
            .then(completeUploadWorkRequest)
            .enqueue()

        // In a WorkManager chain, a failed step fails every step after it, so this id finishes
        // SUCCEEDED only when the whole chain did.
        return completeUploadWorkRequest.id
    }

    private fun subscribeForAllUploadCompletes() {
        val items = repository.getAll()
        for (item in items) {
            if (item.status is Sending) {
                subscribeForUploadComplete(item)
            }
        }
    }

    /**
     * The current value is passed in directly first, and it may be null before WorkManager has
     * loaded it. put returns any LiveData already held for this id, and that LiveData loses the
     * observer so it isn't attached twice. observeForever has no lifecycle, so only
     * unsubscribeForUploadComplete removes it.
     */
    private fun subscribeForUploadComplete(item: Sync.Item) {
        val uploadUuid = item.workerId ?: return
        val liveData = WorkManager.getInstance(appContext).getWorkInfoByIdLiveData(uploadUuid)
        uploadObserver.onChanged(liveData.value)
        uploadLiveData.put(uploadUuid, liveData)?.removeObserver(uploadObserver)
        liveData.observeForever(uploadObserver)
    }

    private fun unsubscribeForUploadComplete(item: Sync.Item) {
        item.workerId?.let(::unsubscribeForUploadComplete)
    }

    private fun unsubscribeForUploadComplete(workerId: UUID) {
        uploadLiveData.remove(workerId)?.removeObserver(uploadObserver)
    }

    private fun itemUploaded(item: Sync.Item) {
        // copy keeps experimentId, localUrl and workerId, so the save under the same key replaces
        // the Sending item.
        val newItem = item.copy(status = Sent(Date()))
        repository.save(item.localUrl, newItem)
        anyStatusChangedProcessor.onNext(Unit)
    }

    private fun clearSync() {
        // The URLs are gathered before clear() empties the store; only file: URIs are deleted from
        // disk.
        val localUrls = repository.getAll().mapNotNull { Uri.parse(it.localUrl) }
        repository.clear()
        localUrls.forEach {
            if (it.scheme == "file") {
                it.toFile().delete()
            }
        }
        anyStatusChangedProcessor.onNext(Unit)
    }
}
