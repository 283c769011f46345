/*
 * Turns an Experiment into an Assistant, a titled walkthrough made of preparatory, action, final
 * and VR lesson steps. createAssistant resets a shared order-id counter and then calls the four
 * step builders in that order, so every step gets an orderId that is unique and increasing across
 * the whole assistant. The action-step builder maps each raw experiment step type to an
 * AssistantStep.Type. It also inserts extra pre-photo and active-timer steps and links timer steps
 * through timer ids.
 */
package com.jalvenor.melchemistry.data.assistant

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.AssistantState
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStepContent
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStepSelfieContent
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantFinalStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep
import com.jalvenor.melchemistry.data.model.assistant.steps.PreparatoryStepItem
import com.jalvenor.melchemistry.data.model.experiment.Component
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.experiment.Step
import com.jalvenor.melchemistry.data.promo.PromotionManager
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

class AssistantCreator(
    private val resources: Resources,
    private val images: ImageManager,
    private val promotion: PromotionManager,
    private val features: FeatureManager
) {

    /**
     * Per-build display options; AssistantManager fills isTablet from its 10-inch tablet check.
     */
    data class Options(
        val isTablet: Boolean
    )

    /**
     * Set by each createAssistant call and stays null until the first one.
     */
    private var options: Options? = null

    // Each read returns the current id and advances the counter
    private var nextOrderId = 0
        get() = field++

    fun createAssistantState(experiment: Experiment): AssistantState {
        // The new state holds only the experiment id; AssistantManager is what saves it.
        return AssistantState(experiment.id)
    }

    fun createAssistant(experiment: Experiment, options: Options): Assistant {
        // Restarting at 0 keeps order ids local to one assistant; because the counter lives on the
        // instance, two builds on the same creator must not run at the same time.
        nextOrderId = 0
        this.options = options

        var title = experiment.title.capitalize()
        // For a lite experiment the capitalized title is passed as the format argument of the lite
        // title string.
        if (experiment.isLite) {
            title = resources.getString(R.string.assistant_title_lite, title)
        }

        // A missing screen image becomes an empty string rather than null.
        val imageUrl = images.getImageUrlForScreen(experiment.defaultSelfieImage) ?: ""

        // Kotlin evaluates these arguments left to right, which fixes the id order: with two
        // preparatory steps they take ids 0 and 1, the action steps start at 2, then comes the
        // final step, then the VR lessons.
        return Assistant(
            title,
            experiment.productId,
            experiment.id,
            experiment.faq,
            imageUrl,
            createAssistantPreparatorySteps(experiment),
            createAssistantActionSteps(experiment),
            createFinalSteps(experiment),
            createVrLessonSteps(experiment)
        )
    }

    /**
     * Walks experiment.steps in order and returns the action steps, with extra PreTakePhoto and
     * ActiveTimer steps mixed in where they apply; steps whose type matches no branch are dropped.
     */
    private fun createAssistantActionSteps(experiment: Experiment): List<AssistantActionStep> {
        val steps = ArrayList<AssistantActionStep>()

        val experimentSteps = experiment.steps
        val timersIds = ArrayList<String>()

        // Visible step number: it advances for each main or PreTakePhoto step, while an
        // ActiveTimer step reuses the number of the step before it.
        var stepNumber = 0
        for (i in experimentSteps.indices) {
            val step = experimentSteps[i]

            // A timer needs an action or wait type plus a non-blank duration; a wait step without
            // one matches no branch below and is skipped.
            val timerStep = ((step.type == "action" || step.type == "wait")
                    && isNotNullOrBlank(step.duration))
            val hasVideo = (timerStep && isNotNullOrBlank(step.explanationVideoUrl))
            val actionStep = (step.type == "action")
            val surveyStep = (step.type == "survey")
            val takeSelfieStep = (step.type == "selfie1")
            val processSelfieStep = (step.type == "selfie2")
            val showSelfieStep = (step.type == "selfie3")
            val takePhotoStep = (step.type == "photo_approval")
            val mirrorTubeStep1 = (step.type == "mirror_tube_1")
            val mirrorTubeStep2 = (step.type == "mirror_tube_2")
            val longExposureStep = (step.type == "long_exposure")
            val videoStep = (actionStep && isNotNullOrBlank(step.explanationVideoUrl))

            // Branch order sets priority: an action step with both a duration and an explanation
            // video becomes StartTimer, not Video, and only without a duration does it become
            // Video.
            val assistantStepType = when {
                takeSelfieStep -> AssistantStep.Type.SelfieTake
                processSelfieStep -> AssistantStep.Type.SelfieProcess
                showSelfieStep -> AssistantStep.Type.SelfieShow
                timerStep -> AssistantStep.Type.StartTimer
                surveyStep -> AssistantStep.Type.Survey
                takePhotoStep -> {
                    // With photo sharing off, photo_approval steps get no type and are left out.
                    if (features.isFeatureEnabled(Features.sharePhoto)) {
                        AssistantStep.Type.TakePhoto
                    } else {
                        null
                    }
                }
                mirrorTubeStep1 -> AssistantStep.Type.MirrorTube
                mirrorTubeStep2 -> AssistantStep.Type.MirrorTubeSelect
                videoStep -> AssistantStep.Type.Video
                longExposureStep -> AssistantStep.Type.LongExposure
                actionStep -> AssistantStep.Type.Action
                else -> null
            }

            // A null type skips the step, yet i still advances, so serverOrderId keeps the step's
            // index in experiment.steps.
            assistantStepType?.let {
                if (assistantStepType == AssistantStep.Type.TakePhoto) {
                    // When the step has an image, a PreTakePhoto step built from the same step
                    // content goes before the TakePhoto step and takes its own order id and
                    // number.
                    val preTakePhotoContent = createActionStepContent(step)
                    if (isNotNullOrBlank(preTakePhotoContent.imageUrl)) {
                        val preTakePhotoStep = AssistantActionStep(
                            orderId = nextOrderId,
                            type = AssistantStep.Type.PreTakePhoto,
                            serverOrderId = null,
                            content = preTakePhotoContent,
                            number = stepNumber
                        )

                        steps.add(preTakePhotoStep)
                        stepNumber++
                    }
                }

                val content = createActionStepContent(step)

                val stepCreated = AssistantActionStep(
                    orderId = nextOrderId,
                    type = assistantStepType,
                    serverOrderId = i,
                    content = content,
                    number = stepNumber
                )

                steps.add(stepCreated)

                stepNumber++

                if (timerStep || hasVideo) {
                    // The active timer step goes right after its StartTimer step and shares its
                    // timerId; when the step also has an explanation video it becomes
                    // ActiveTimerWithVideo.
                    val timerStepCreated = createActiveTimerStep(step, experiment.id, hasVideo)
                    timersIds.add(timerStepCreated.timerId)
                    timerStepCreated.number = stepCreated.number

                    stepCreated.timerId = timerStepCreated.timerId

                    steps.add(timerStepCreated)
                }

                if (showSelfieStep) {
                    // A selfie-show step gets a timer id derived from its own order id, but that
                    // id is not added to timersIds.
                    stepCreated.timerId = Assistant.createTimerId(experiment.id, stepCreated.orderId)
                }
            }
        }

        // Each step learns the active timer ids other than its own. With timers A and B, the
        // StartTimer and ActiveTimer steps for A get [B], while steps whose timerId is neither A
        // nor B, selfie-show included, get [A, B].
        steps.forEach { step ->
            step.otherTimersIds = timersIds.filter { it != step.timerId }
        }

        return steps
    }

    private fun createActiveTimerStep(experimentStep: Step, experimentId: Long, withVideo: Boolean): AssistantActionStep {
        // The counter is read once so that orderId and the timer id derived from it match; a
        // second read would yield the next id.
        val orderId = nextOrderId

        val content = createActionStepContent(experimentStep)

        return AssistantActionStep(
            orderId = orderId,
            type = if (withVideo) AssistantStep.Type.ActiveTimerWithVideo else AssistantStep.Type.ActiveTimer,
            serverOrderId = null,
            content = content,
            timerId = Assistant.createTimerId(experimentId, orderId)
        )
    }

    private fun createActionStepContent(step: Step): AssistantActionStepContent {
        // Each optional part comes back null when the step lacks its key fields.
        val troubleshooting = createActionTroubleshooting(step)
        val selfieContent = createActionSelfie(step)

        return AssistantActionStepContent(
            text = step.text,
            descriptionVideoUrl = step.descriptionVideoUrl,
            descriptionAnimationUrl = step.descriptionAnimationUrl,
            waitVideoYoutubeId = step.waitVideoYoutubeId,
            imageUrl = step.imageUrl,
            previewImageUrl = step.previewImageUrl,
            duration = step.duration,
            troubleshooting = troubleshooting,
            selfie = selfieContent,
            explanationAudioUrl = step.explanationAudioUrl,
            explanationVideoUrl = step.explanationVideoUrl
        )
    }

    private fun createActionTroubleshooting(step: Step): AssistantStepTroubleshooting? {
        // Troubleshooting is created when any of title, image or text is non-blank; a button title
        // alone is not enough.
        return if (
            isNotNullOrBlank(step.troubleshootingTitle)
            || isNotNullOrBlank(step.troubleshootingImageUrl)
            || isNotNullOrBlank(step.troubleshootingText)
        ) {
            AssistantStepTroubleshooting(
                step.troubleshootingTitle,
                step.troubleshootingText,
                step.troubleshootingImageUrl,
                step.troubleshootingButtonTitle
            )
        } else {
            null
        }
    }

    private fun createActionSelfie(step: Step): AssistantActionStepSelfieContent? {
        // Selfie content requires both the first text and the first image; the other selfie fields
        // are passed through as they are.
        return if (isNotNullOrBlank(step.selfieText1) && isNotNullOrBlank(step.selfieImage1)) {
            AssistantActionStepSelfieContent(
                step.selfieText1,
                step.selfieText2,
                step.selfieText3,
                step.selfieImage1,
                step.selfieImage2,
                step.selfieImage3,
                step.selfieAnimation
            )
        } else {
            null
        }
    }

    private fun createAssistantPreparatorySteps(experiment: Experiment): List<AssistantPreparatoryStep> {
        // Retail experiments, and experiments with no components or reagents, get no preparatory
        // steps.
        if (experiment.isRetail) {
            return emptyList()
        }

        val allItems = experiment.components + experiment.reagents

        if (allItems.isEmpty()) {
            return emptyList()
        }

        val preparatorySteps = ArrayList<AssistantPreparatoryStep>()

        // Groups come out in a fixed order: items with source fiy, then starterkit, then set. Each
        // non-empty group makes one step holding all its items, so at most three steps result.
        preparatorySteps.addAll(createPrepareInAdvanceSteps(allItems))
        preparatorySteps.addAll(createTakeFromSetSteps(allItems, "starterkit"))
        preparatorySteps.addAll(createTakeFromSetSteps(allItems, "set"))

        return preparatorySteps
    }

    private fun createPrepareInAdvanceSteps(components: List<Component>): List<AssistantPreparatoryStep> {
        val preparatorySteps = ArrayList<AssistantPreparatoryStep>()
        val items = getItemsByComponentType(components, "fiy")
        if (items.isEmpty()) {
            return preparatorySteps
        }

        val type = AssistantStep.Type.PrepareInAdvance
        val title = resources.getString(R.string.experiment_steps_title_prepare_in_advance)
        preparatorySteps.addAll(createPreparatorySteps(type, title, items))
        return preparatorySteps
    }

    private fun createTakeFromSetSteps(components: List<Component>, componentType: String): List<AssistantPreparatoryStep> {
        val preparatorySteps = ArrayList<AssistantPreparatoryStep>()
        val items = getItemsByComponentType(components, componentType)
        if (items.isEmpty()) {
            return preparatorySteps
        }

        val type = AssistantStep.Type.TakeFromSet
        // Only set gets the take-from-set title; any other source, here starterkit, uses the
        // starter kit title.
        val title = when (componentType) {
            "set" -> resources.getString(R.string.experiment_steps_title_take_from_set)
            else -> resources.getString(R.string.experiment_steps_title_take_from_starter_kit)
        }
        preparatorySteps.addAll(createPreparatorySteps(type, title, items))
        return preparatorySteps
    }

    private fun createPreparatorySteps(type: AssistantStep.Type, title: String,
                                       items: List<PreparatoryStepItem>): List<AssistantPreparatoryStep> {
        // The counter is read only for a non-empty list, so an empty group uses up no order id.
        return if (items.isNotEmpty()) {
            val step = AssistantPreparatoryStep(
                    orderId = nextOrderId,
                    type = type,
                    serverOrderId = null,
                    text = title,
                    items = items)
            return listOf(step)
        } else {
            emptyList()
        }
    }

    private fun getItemsByComponentType(components: List<Component>, componentType: String): List<PreparatoryStepItem> {
        val items = ArrayList<PreparatoryStepItem>()
        // Sources are compared as exact strings; a component whose source is none of fiy,
        // starterkit or set appears in no step.
        components.forEach { component ->
            if (component.getSource() == componentType) {
                items.add(PreparatoryStepItem(
                        text = component.getTitle(),
                        imageUrl = component.getImageUrl(),
                        count = component.getCount()))
            }
        }
        return items
    }

    /**
     * Always returns a list with exactly one final step.
     */
    private fun createFinalSteps(experiment: Experiment): List<AssistantFinalStep> {
        val finalSteps = ArrayList<AssistantFinalStep>()

        val videosSources = ArrayList<VideoCollection.Item>()
        val explanationVideo = experiment.vimeoExplanationVideo
        if (isNotNullOrBlank(explanationVideo)) {
            videosSources.add(VideoCollection.Item(VideoCollection.Source.Vimeo, explanationVideo))
        }

        // Promotion wins over video: it needs the promotion feature, a retail experiment and a
        // pending promotion. Otherwise a non-blank Vimeo explanation video gives a one-item Videos
        // list, else the content is None.
        val content = if (
            features.isFeatureEnabled(Features.promotion)
            && experiment.isRetail
            && promotion.needPromotion
        ) {
            AssistantFinalStep.Content.RetailPromotion
        } else if (videosSources.isNotEmpty()) {
            AssistantFinalStep.Content.Videos(videosSources)
        } else {
            AssistantFinalStep.Content.None
        }

        val finalStep = AssistantFinalStep(
                orderId = nextOrderId,
                type = AssistantStep.Type.Final,
                serverOrderId = null,
                scientificDescription = experiment.scientificDescription,
                itIsInteresting = experiment.itIsInteresting,
                followUp = experiment.followUp,
                disposal = experiment.disposal,
                content = content)
        finalSteps.add(finalStep)

        return finalSteps
    }

    private fun createVrLessonSteps(experiment: Experiment) : List<AssistantVrLessonStep> {
        // Lessons that are not isNonEmpty are dropped; the rest get consecutive order ids in list
        // order after the final step.
        return experiment.vrLessons
            .filter { it.isNonEmpty }
            .map {
                AssistantVrLessonStep(
                        orderId = nextOrderId,
                        type = AssistantStep.Type.VrLesson,
                        serverOrderId = null,
                        lesson = it)
            }
    }

}
