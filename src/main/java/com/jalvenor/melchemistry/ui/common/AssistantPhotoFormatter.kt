/*
 * Builds a one-line caption for an assistant photo from its optional title, place and date,
 * joining only the parts that are present.
 */
package com.jalvenor.melchemistry.ui.common

import android.content.Context
import android.text.format.DateUtils

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

import java.util.Date

object AssistantPhotoFormatter {

    fun formatTitle(context: Context, photo: AssistantPhoto): String {
        return formatTitle(context, photo.title, photo.place, photo.date)
    }

    /**
     * A null or blank part is dropped along with its separator. Title "lab" and place "kitchen"
     * with no date give "Lab, Kitchen". Only a place and a date give "Kitchen • " followed by the
     * date without its year. With every part empty the result is "".
     */
    fun formatTitle(context: Context, title: String?, place: String?, date: Date?): String {
        val builder = StringBuilder()
        if (title.isNotNullOrBlank()) {
            builder.append(title.capitalize())
        }
        if (place.isNotNullOrBlank()) {
            if (builder.isNotEmpty()) {
                builder.append(", ")
            }
            builder.append(place.capitalize())
        }
        if (date != null) {
            if (builder.isNotEmpty()) {
                builder.append(" • ")
            }
            builder.append(DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR))
        }
        return builder.toString()
    }
}
