/*
 * Wraps a VR lesson as an assistant step and makes it parcelable. The shared step fields are
 * written first, then the lesson is written inline by its own writeToParcel. The matching CREATOR
 * reads the same sequence and rebuilds the lesson through Experiment.VrLesson.CREATOR, so the two
 * sides must stay in step.
 */
package com.jalvenor.melchemistry.data.model.assistant.steps

import android.os.Parcel
import android.os.Parcelable

import com.jalvenor.melchemistry.data.model.experiment.Experiment

class AssistantVrLessonStep(
    override val orderId: Int,
    override val type: AssistantStep.Type,
    override val serverOrderId: Int?,
    val lesson: Experiment.VrLesson
) : AssistantStep(), Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(orderId)
            writeString(type.name)
            // Presence flag followed by the value, if any
            serverOrderId?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // No class name is written before the lesson, so the reader must go straight through
            // Experiment.VrLesson.CREATOR, as createFromParcel does.
            lesson.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssistantVrLessonStep> {
            override fun createFromParcel(parcel: Parcel): AssistantVrLessonStep? {
                return with(parcel) {
                    val orderId = readInt()
                    val type = AssistantStep.Type.valueOf(readString()!!)
                    val serverOrderId = if (readInt() == 0) null else readInt()
                    val lesson = Experiment.VrLesson.CREATOR.createFromParcel(parcel)
                    AssistantVrLessonStep(orderId, type, serverOrderId, lesson)
                }
            }

            override fun newArray(size: Int): Array<AssistantVrLessonStep?> {
                return arrayOfNulls(size)
            }
        }
    }
}
