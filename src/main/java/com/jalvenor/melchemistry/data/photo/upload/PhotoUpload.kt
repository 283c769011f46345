/*
 * Defines an upload status snapshot that pairs a photo's sync state with its moderation and
 * approval verdicts. The boolean properties derive display decisions from those three fields.
 */
package com.jalvenor.melchemistry.data.photo.upload

import com.jalvenor.melchemistry.data.auth.Profile.Photo.ApprovalState
import com.jalvenor.melchemistry.data.auth.Profile.Photo.ModerationState
import com.jalvenor.melchemistry.data.remote.sync.Sync
import java.util.Date

object PhotoUpload {

    data class Status(
            val sync: Sync.Status = Sync.Status.None,
            val moderation: ModerationState?,
            val approval: ApprovalState?,
            val updated: Date?) {
        companion object {
            val EMPTY = Status(sync = Sync.Status.None, moderation = null, approval = null, updated = null)
        }

        /**
         * The photo is hidden only when moderation is Inappropriate, while `needRetake` also fires
         * when approval is Failed.
         */
        val needHidePhoto: Boolean
            get() = moderation == ModerationState.Inappropriate
        val needRetake: Boolean
            get() = moderation == ModerationState.Inappropriate || approval == ApprovalState.Failed
        val hasFeedback: Boolean
            get() = false
        /**
         * Success requires both a safe moderation verdict and an Approved approval, so a null
         * verdict in either field is never a success.
         */
        val isSuccess: Boolean
            get() = (moderation == ModerationState.Safe || moderation == ModerationState.SafeForSharing)
                    && approval == ApprovalState.Approved
        val isSending: Boolean
            get() = sync is Sync.Status.Sending
        /**
         * A null moderation, meaning no upload record, does not count as on review; only an
         * explicit Unknown does.
         */
        val isOnReview: Boolean
            get() = sync !is Sync.Status.Sending && moderation == ModerationState.Unknown
        val isInProgress: Boolean
            get() = isSending || isOnReview
        val isNotEmpty: Boolean
            get() = !isEmpty
        /**
         * `updated` is ignored, so a status whose only non-null field is `updated` still counts as
         * empty. `EMPTY` is empty.
         */
        val isEmpty: Boolean
            get() = sync == Sync.Status.None && moderation == null && approval == null
    }
}
