/*
 * Wraps AssistantCreator for screens and keeps the per-experiment AssistantState in
 * PreferencesRepository. Each event method changes a field on the given state and then writes the
 * whole state back, so the stored copy follows every change; building an Assistant itself saves
 * nothing.
 */
package com.jalvenor.melchemistry.data.assistant

import android.content.Context
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.AssistantState
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.promo.PromotionManager
import com.jalvenor.melchemistry.util.Ui

class AssistantManager(
    context: Context,
    images: ImageManager,
    promotion: PromotionManager,
    features: FeatureManager,
    private val preferences: PreferencesRepository
) {

    /**
     * One creator per manager; its order-id counter is reused across createAssistant calls.
     */
    private val assistantCreator = AssistantCreator(context.resources, images, promotion, features)

    /**
     * Reads and writes go straight to preferences with no cached copy.
     */
    var autoSharePhotos: Boolean
        set(value) {
            preferences.autoShareAssistantPhotos = value
        }
        get() = preferences.autoShareAssistantPhotos

    fun removeAssistantState(experimentId: Long) {
        preferences.removeAssistantState(experimentId)
    }

    private fun saveAssistantState(state: AssistantState?) {
        // A null state is ignored.
        state?.let { preferences.setAssistantState(it) }
    }

    fun getOrCreateAssistantState(experiment: Experiment): AssistantState {
        // A stored state is returned as is; only when none exists is a new one created and saved.
        return getAssistantState(experiment.id) ?: createAssistantState(experiment)
    }

    fun getAssistantState(experimentId: Long): AssistantState? {
        return preferences.getAssistantState(experimentId)
    }

    fun createAssistantState(experiment: Experiment): AssistantState {
        val state = assistantCreator.createAssistantState(experiment)
        saveAssistantState(state)
        return state
    }

    fun createAssistant(experiment: Experiment): Assistant {
        // Tablet detection runs at each build, so the options match the current device.
        val options = AssistantCreator.Options(Ui.isTablet10inch())
        return assistantCreator.createAssistant(experiment, options)
    }

    fun positionChanged(assistant: Assistant, state: AssistantState, newPosition: Int) {
        state.position = newPosition
        saveAssistantState(state)
    }

    fun timerStarted(assistant: Assistant, state: AssistantState, timerStepOrderId: Int) {
        // An order id with no matching action step leaves the state unchanged; otherwise the
        // step's order id and timer id become the active timer.
        val step = assistant.actionStepByOrderId(timerStepOrderId)
        step?.let {
            state.activeTimerStepOrderId = it.orderId
            state.activeTimerId = it.timerId
            saveAssistantState(state)
        }
    }

    fun timerReseted(assistant: Assistant, state: AssistantState, timerStepOrderId: Int) {
        // Only resetting the active timer's step clears it; resetting any other step leaves the
        // active timer recorded.
        if (state.activeTimerStepOrderId != null && state.activeTimerStepOrderId == timerStepOrderId) {
            state.activeTimerStepOrderId = null
            state.activeTimerId = null
            saveAssistantState(state)
        }
    }

    fun selfieChanged(state: AssistantState, selfie: AssistantPhoto?) {
        // Passing null clears the stored selfie; photoChanged handles null the same way.
        state.selfie = selfie
        saveAssistantState(state)
    }

    fun photoChanged(state: AssistantState, photo: AssistantPhoto?) {
        state.photo = photo
        saveAssistantState(state)
    }

}
