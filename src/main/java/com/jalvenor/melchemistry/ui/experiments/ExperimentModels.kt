/*
 * Builds the experiment cells of a list by combining experiments, boxes, and the profile paired
 * with its photo upload statuses; an emission from any of the three rebuilds the whole list. Each
 * cell gets the boxes it belongs to, its index and state in the profile, a retail state, the
 * assistant's running timer and its upload status. The profile callback runs on each rebuild
 * before the cells are built, so a caller can update its own state from it.
 */
package com.jalvenor.melchemistry.ui.experiments

import com.jalvenor.melchemistry.data.assistant.AssistantManager
import com.jalvenor.melchemistry.data.auth.AuthManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.data.photo.upload.PhotoUploadManager
import com.jalvenor.melchemistry.data.repository.BoxRepository
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.data.retail.RetailManager
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables

/**
 * The experiment cells of a list (the experiments tab and "My experiments"): each experiment with its boxes, the
 * user's progress, retail state, running timer and photo upload status. profileLoaded gets the profile first.
 */
object ExperimentModels {

    fun load(
        cacheLevel: Repository.CacheLevel,
        experiments: ExperimentRepository,
        boxes: BoxRepository,
        auth: AuthManager,
        retail: RetailManager,
        assistants: AssistantManager,
        photoUpload: PhotoUploadManager,
        profileLoaded: (Profile) -> Unit
    ): Flowable<List<Experiments.ExperimentModel>> {
        // A profile load that ends empty becomes the empty profile, so the list still shows;
        // switchMap drops the statuses of an older profile once a newer profile arrives.
        return Flowables.combineLatest(
            experiments.getExperiments(cacheLevel),
            boxes.getBoxes(cacheLevel),
            // Cache, then server: the photo statuses are read once the loaded profile is cached.
            auth.loadProfile().defaultIfEmpty(Profile.EMPTY)
                .switchMap { profile -> photoUpload.allStatuses().map { profile to it } }
        ) { list, allBoxes, (profile, statuses) ->
            profileLoaded(profile)
            // The timer ids and unlocked experiments are read at each rebuild and are not
            // observed, so a change shows only on the next emission.
            val unlocked = retail.experiments.map { it.id }.toSet()
            list.map { experiment ->
                val profileIndex = profile.experiments.indexOfFirst { it.id == experiment.id }
                // An experiment absent from the profile gets index -1, which becomes a null
                // profileIndex and, through getOrNull, a null state; a missing status becomes
                // EMPTY.
                Experiments.ExperimentModel(
                    experiment = experiment,
                    boxes = allBoxes.filter { experiment.boxIds.contains(it.id) },
                    profileIndex = profileIndex.takeIf { it >= 0 },
                    state = profile.experiments.getOrNull(profileIndex),
                    retailState = when {
                        // A non-retail experiment is None; a retail one is Unlocked only if its id
                        // is among the retail manager's experiments, else Locked.
                        !experiment.isRetail -> Experiments.RetailState.None
                        unlocked.contains(experiment.id) -> Experiments.RetailState.Unlocked
                        else -> Experiments.RetailState.Locked
                    },
                    activeTimerId = assistants.getAssistantState(experiment.id)?.activeTimerId,
                    photoUploadStatus = statuses[experiment.id] ?: PhotoUpload.Status.EMPTY
                )
            }
        }
    }
}
