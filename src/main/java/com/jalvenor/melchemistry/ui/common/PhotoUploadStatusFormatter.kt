/*
 * Maps a photo upload's status to text for the user. format chooses a label and the date to show
 * with it, checking inappropriate moderation first, then approval, then sync state. formatWithDate
 * renders that date without its year, and formatToSingleLine joins the two with a bullet.
 * getDescription gives a title and explanation only for the two rejection cases.
 */
package com.jalvenor.melchemistry.ui.common

import android.content.Context
import android.text.format.DateUtils

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload
import com.jalvenor.melchemistry.data.remote.sync.Sync
import com.jalvenor.melchemistry.util.kotlin.pairOf

import java.util.Date

object PhotoUploadStatusFormatter {

    fun format(context: Context, status: PhotoUpload.Status): Pair<String, Date?> {
        // Moderation outranks approval: an inappropriate photo reads as rejected whatever its
        // approval state.
        if (status.moderation == Profile.Photo.ModerationState.Inappropriate) {
            return pairOf(
                context.getString(R.string.photo_status_rejected),
                status.updated
            )
        }

        // Any other approval state falls through to the sync state.
        when (status.approval) {
            (Profile.Photo.ApprovalState.Approved) -> return pairOf(
                context.getString(R.string.photo_status_approved),
                status.updated
            )
            (Profile.Photo.ApprovalState.Failed) -> return pairOf(
                context.getString(R.string.photo_status_rejected),
                status.updated
            )
            else -> Unit
        }

        val sync = status.sync
        // While sending, no date is shown. Once sent, the sync's own date is used. Any other sync
        // state still reads as sent but takes status.updated as its date.
        return when (sync) {
            is Sync.Status.Sending -> pairOf(
                context.getString(R.string.photo_status_sending),
                null
            )
            is Sync.Status.Sent -> pairOf(
                context.getString(R.string.photo_status_sent),
                sync.date
            )
            else -> pairOf(
                context.getString(R.string.photo_status_sent),
                status.updated
            )
        }
    }

    fun formatWithDate(context: Context, status: PhotoUpload.Status): Pair<String, String?> {
        val rawFormatted = format(context, status)
        val datePart = rawFormatted.second?.let {
            DateUtils.formatDateTime(context, it.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)
        }
        return pairOf(rawFormatted.first, datePart)
    }

    fun formatToSingleLine(context: Context, status: PhotoUpload.Status): String {
        val formatted = formatWithDate(context, status)
        // A null date, as in the sending case, leaves the label alone; otherwise the result reads
        // "label • date".
        return if (formatted.second.isNullOrBlank()) {
            formatted.first
        } else {
            String.format("%s • %s", formatted.first, formatted.second)
        }
    }

    /**
     * Returns null unless the status is inappropriate or has failed approval, checked in the same
     * order as format.
     */
    fun getDescription(context: Context, status: PhotoUpload.Status): Pair<String, String>? {
        if (status.moderation == Profile.Photo.ModerationState.Inappropriate) {
            return pairOf(
                context.getString(R.string.photo_status_inappropriat_description_title),
                context.getString(R.string.photo_status_inappropriat_description_text)
            )
        }

        if (status.approval == Profile.Photo.ApprovalState.Failed) {
            return pairOf(
                context.getString(R.string.photo_status_rejected_description_title),
                context.getString(R.string.photo_status_rejected_description_text)
            )
        }
        return null
    }
}
