/*
 * Defines the common shape of assistant steps (an order id, a step type and an optional server
 * order id), the full set of step types, and a mapping from each type to the label reported to
 * analytics. The parcelable steps store the type by its enum name, so the constant names also act
 * as stored values.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

abstract class AssistantStep  {

    abstract val orderId: Int
    abstract val type: Type
    abstract val serverOrderId: Int?

    enum class Type {
        PrepareInAdvance,
        TakeFromSet,
        Action,
        StartTimer,
        ActiveTimer,
        Survey,
        Final,
        SelfieTake,
        SelfieProcess,
        SelfieShow,
        VrLesson,
        TakePhoto,
        PreTakePhoto,
        MirrorTube,
        MirrorTubeSelect,
        LongExposure,
        Video,
        ActiveTimerWithVideo
    }

    companion object {
        const val KEY = "com.jalvenor.ASSISTANT_STEP"

        /**
         * The when has no else branch, so a new Type constant will not compile until it gets a
         * label here. ActiveTimer and ActiveTimerWithVideo both map to "timer2" and cannot be told
         * apart in analytics.
         */
        fun typeNameForAnalytics(stepType: AssistantStep.Type): String = when(stepType) {
            AssistantStep.Type.PrepareInAdvance -> "prepare_in_advance"
            AssistantStep.Type.TakeFromSet -> "take_from_set"
            AssistantStep.Type.Action -> "action"
            AssistantStep.Type.StartTimer -> "timer1"
            AssistantStep.Type.ActiveTimer,
            AssistantStep.Type.ActiveTimerWithVideo -> "timer2"
            AssistantStep.Type.Survey -> "survey"
            AssistantStep.Type.Final -> "final"
            AssistantStep.Type.SelfieTake -> "selfie1"
            AssistantStep.Type.SelfieProcess -> "selfie2"
            AssistantStep.Type.SelfieShow -> "selfie3"
            AssistantStep.Type.VrLesson -> "vr"
            AssistantStep.Type.PreTakePhoto -> "take_photo1"
            AssistantStep.Type.TakePhoto -> "take_photo2"
            AssistantStep.Type.LongExposure -> "long_exposure"
            AssistantStep.Type.MirrorTube -> "mirror_tube"
            AssistantStep.Type.MirrorTubeSelect -> "mirror_tube_select"
            AssistantStep.Type.Video -> "video"
        }
    }
}
