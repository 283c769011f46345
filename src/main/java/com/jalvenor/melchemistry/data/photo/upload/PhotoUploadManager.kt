/*
 * Builds reactive per-experiment photo and status streams from the cached profile's photo uploads
 * and the sync manager's queue. Each stream pairs the latest profile with change ticks through
 * `combineLatest`. Because the ticks carry no data, the combiner re-queries the sync manager
 * synchronously on every emission. New photos enter only through the sync manager.
 */
package com.jalvenor.melchemistry.data.photo.upload

import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload.Status
import com.jalvenor.melchemistry.data.remote.sync.Sync
import com.jalvenor.melchemistry.data.remote.sync.SyncManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.util.Date

class PhotoUploadManager(
        val auth: AuthManager,
        val sync: SyncManager) {

    fun addPhotoToUpload(photo: AssistantPhoto, experimentId: Long, share: Boolean): Completable =
            sync.addPhotoToSync(photo, experimentId, share)

    fun photoFor(experimentId: Long): Flowable<AssistantPhoto> {
        val profiles = auth.observeCachedProfile()
        // The leading `just(Unit)` lets `combineLatest` emit as soon as the first profile arrives,
        // without waiting for a sync change.
        val changes = Flowable.just(Unit).mergeWith(sync.anyStatusChanged)
        // Precedence works as follows. An in-progress sync item's local file comes first, then the
        // newest profile upload's URL, then any sync item's local file, and finally `EMPTY`.
        return Flowable.combineLatest(profiles, changes, BiFunction<Profile, Unit, AssistantPhoto> { profile, _ ->
            val syncItem = sync.itemFor(experimentId, onlyInProgress = true)
            if (syncItem == null) {
                val uploadPhoto = profile.photoUploads
                        .orEmpty()
                        .filter { it.experimentId == experimentId }
                        .maxByOrNull { it.updated ?: Date(0) }
                if (uploadPhoto != null) {
                    AssistantPhoto(uploadPhoto.url)
                } else {
                    val syncPrivateItem = sync.itemFor(experimentId, onlyInProgress = false)
                    if (syncPrivateItem != null) {
                        AssistantPhoto(syncPrivateItem.localUrl)
                    } else {
                        AssistantPhoto.EMPTY
                    }
                }
            } else {
                AssistantPhoto(syncItem.localUrl)
            }
        })
    }

    fun statusFor(experimentId: Long): Flowable<Status> {
        val profiles = auth.observeCachedProfile()
        val changes = Flowable.just(Unit).mergeWith(sync.anyStatusChanged)
        return Flowable.combineLatest(changes, profiles, BiFunction<Unit, Profile, Status> { _, profile ->
            val syncStatus = sync.statusFor(experimentId, true)
            // While sending, the moderation and approval fields are left null so that earlier
            // verdicts are not reported alongside the new upload.
            if (syncStatus is Sync.Status.Sending) {
                Status(syncStatus, null, null, null)
            } else {
                val uploadPhoto = profile.photoUploads
                        .orEmpty()
                        .filter { it.experimentId == experimentId }
                        .maxByOrNull { it.updated ?: Date(0) }
                Status(
                        sync = syncStatus,
                        moderation = uploadPhoto?.moderationState,
                        approval = uploadPhoto?.approvalState,
                        updated = uploadPhoto?.updated
                )
            }
        })
    }

    /**
     * The map's keys are every experiment that has either a sync status or a profile upload. For
     * example, with sync `{5: Sending}` and uploads for 5 and 7, key 5 gets Sending with null
     * verdicts. Key 7 gets None plus its newest upload's verdicts.
     */
    fun allStatuses(): Flowable<Map<Long, Status>> {
        val profiles = auth.observeCachedProfile()
        val changes = Flowable.just(Unit).mergeWith(sync.anyStatusChanged)
        return Flowable.combineLatest(changes, profiles, BiFunction<Unit, Profile, Map<Long, Status>> { _, profile ->
            val syncStatuses = sync.allStatuses(true)
            val uploadsByExperiment = profile.photoUploads
                    .orEmpty()
                    .groupBy { it.experimentId }
                    .mapValues {
                        // Groups from `groupBy` are never empty, so `maxBy` always finds an
                        // element here.
                        it.value.maxBy { it.updated ?: Date(0) }
                    }
            val result = syncStatuses.keys.union(uploadsByExperiment.keys).map {
                // Experiments known only from profile uploads have no sync entry and default to
                // None.
                val syncStatus = syncStatuses[it] ?: Sync.Status.None
                val value = if (syncStatus is Sync.Status.Sending) {
                    Status(syncStatus, null, null, null)
                } else {
                    val uploadPhoto = uploadsByExperiment[it]
                    Status(
                            sync = syncStatus,
                            moderation = uploadPhoto?.moderationState,
                            approval = uploadPhoto?.approvalState,
                            updated = uploadPhoto?.updated
                    )
                }
                it to value
            }
            // Keys come from a set union, so `toMap` sees no duplicate keys.
            result.toMap()
        })
    }

}
