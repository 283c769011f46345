/*
 * Assistant bundles an experiment's title, ids, troubleshooting text and four ordered lists of
 * steps, and lets the whole object be passed through an Android Parcel. Callers can look up an
 * action step by its order id, pick out the active-timer steps, or count all steps across the four
 * lists. writeToParcel and CREATOR.createFromParcel must stay in step: fields are written in a
 * fixed order, and each step list is written as its size followed by its elements, so the reader
 * takes the same sequence back. createTimerId builds a string key from an experiment id and a step
 * order id.
 */
package com.jalvenor.melchemistry.data.model.assistant

import android.os.Parcel
import android.os.Parcelable
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantActionStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantFinalStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep

data class Assistant(
    val title: String,
    val productId: String,
    val experimentId: Long,
    val troubleshooting: String?,
    val defaultSelfieImage: String,
    val preparatorySteps: List<AssistantPreparatoryStep>,
    val actionSteps: List<AssistantActionStep>,
    val finalSteps: List<AssistantFinalStep>,
    val vrLessonSteps: List<AssistantVrLessonStep>
) : Parcelable {

    /**
     * Returns the first action step whose orderId matches, so if order ids repeat, the earlier
     * step in the list wins; a null orderId or no match gives null.
     */
    fun actionStepByOrderId(orderId: Int?): AssistantActionStep? =
        if (orderId != null) actionSteps.firstOrNull { it.orderId == orderId } else null

    /**
     * Recomputed on every access by filtering actionSteps down to the ActiveTimer type, keeping
     * their original order.
     */
    val timerSteps: List<AssistantActionStep>
        get() = actionSteps.filter { it.type == AssistantStep.Type.ActiveTimer }

    /**
     * Sums the four list sizes; for example, 2 preparatory, 5 action, 1 final and 0 VR lesson
     * steps give 8.
     */
    val stepsCount: Int
        get() = preparatorySteps.size + actionSteps.size + finalSteps.size + vrLessonSteps.size

    override fun describeContents(): Int = 0

    /**
     * Each list is preceded by its size so the reader knows how many step records to read back;
     * any field added or moved here needs the same change in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(productId)
        out.writeLong(experimentId)
        out.writeString(troubleshooting)
        out.writeString(defaultSelfieImage)
        out.writeInt(preparatorySteps.size)
        preparatorySteps.forEach { it.writeToParcel(out, 0) }
        out.writeInt(actionSteps.size)
        actionSteps.forEach { it.writeToParcel(out, 0) }
        out.writeInt(finalSteps.size)
        finalSteps.forEach { it.writeToParcel(out, 0) }
        out.writeInt(vrLessonSteps.size)
        vrLessonSteps.forEach { it.writeToParcel(out, 0) }
    }

    companion object {
        const val KEY = "com.jalvenor.ASSISTANT"

        /**
         * Joins the two ids with an underscore, so experiment 42 and step 3 give "42_3".
         */
        fun createTimerId(experimentId: Long, orderId: Int) = "${experimentId}_$orderId"

        @JvmField
        val CREATOR: Parcelable.Creator<Assistant> = object : Parcelable.Creator<Assistant> {
            // Reads in exactly the order writeToParcel wrote; only troubleshooting may come back
            // null, while the other strings are asserted non-null.
            override fun createFromParcel(source: Parcel): Assistant {
                val title = source.readString()!!
                val productId = source.readString()!!
                val experimentId = source.readLong()
                val troubleshooting = source.readString()
                val defaultSelfieImage = source.readString()!!
                val preparatoryStepsSize = source.readInt()
                val preparatorySteps = mutableListOf<AssistantPreparatoryStep>().apply {
                    repeat(preparatoryStepsSize) {
                        add(AssistantPreparatoryStep.CREATOR.createFromParcel(source))
                    }
                }
                val actionStepsSize = source.readInt()
                val actionSteps = mutableListOf<AssistantActionStep>().apply {
                    repeat(actionStepsSize) {
                        add(AssistantActionStep.CREATOR.createFromParcel(source))
                    }
                }
                val finalStepsSize = source.readInt()
                val finalSteps = mutableListOf<AssistantFinalStep>().apply {
                    repeat(finalStepsSize) {
                        add(AssistantFinalStep.CREATOR.createFromParcel(source)!!)
                    }
                }
                val vrLessonStepsSize = source.readInt()
                val vrLessonSteps = mutableListOf<AssistantVrLessonStep>().apply {
                    repeat(vrLessonStepsSize) {
                        add(AssistantVrLessonStep.CREATOR.createFromParcel(source))
                    }
                }
                return Assistant(
                    title = title,
                    productId = productId,
                    experimentId = experimentId,
                    troubleshooting = troubleshooting,
                    defaultSelfieImage = defaultSelfieImage,
                    preparatorySteps = preparatorySteps,
                    actionSteps = actionSteps,
                    finalSteps = finalSteps,
                    vrLessonSteps = vrLessonSteps
                )
            }
            override fun newArray(size: Int): Array<Assistant?> = arrayOfNulls(size)
        }
    }
}
