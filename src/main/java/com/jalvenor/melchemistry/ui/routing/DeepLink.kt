package com.jalvenor.melchemistry.ui.routing

import android.net.Uri
import android.os.Parcelable
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import kotlinx.android.parcel.Parcelize

/**
 * A place in the app that a link (deep link, Branch referral, sign-in completion) leads to.
 * Parcelable because it travels in intents and arguments.
 */
sealed class DeepLink : Parcelable {

    @Parcelize
    data class Web(val uri: Uri) : DeepLink()

    @Parcelize
    data class CodeUnlock(val code: String) : DeepLink()

    @Parcelize
    object Login : DeepLink()

    @Parcelize
    data class AuthConfirmation(val code: String) : DeepLink()

    @Parcelize
    data class ConfirmAuthAndShowBox(val authCode: String, val boxId: Long) : DeepLink()

    @Parcelize
    data class ConfirmAuthAndOpenLink(val authCode: String, val link: DeepLink?) : DeepLink()

    @Parcelize
    data class ExperimentDetails(
        val experimentOrId: ExperimentOrId,
        val nextDeepLink: ShowPhoto? = null
    ) : DeepLink() {
        constructor(id: Long) : this(ExperimentOrId.Id(id))
    }

    @Parcelize
    data class Assistant(
        val experimentOrId: ExperimentOrId,
        val openStepId: Int? = null,
        val share: Boolean? = null,
        val nextDeepLink: ShowPhoto? = null
    ) : DeepLink()

    @Parcelize
    data class BoxDetails(val boxOrId: BoxOrId) : DeepLink() {
        constructor(id: Long) : this(BoxOrId.Id(id))
    }

    /** Shows the photo just taken (and shares it when asked) once the screen it follows is open. */
    @Parcelize
    data class ShowPhoto(val photo: AssistantPhoto?, val sharePhotos: Boolean) : DeepLink()

    sealed class ExperimentOrId : Parcelable {
        @Parcelize
        data class Experiment(val experiment: com.jalvenor.melchemistry.data.model.experiment.Experiment) : ExperimentOrId()

        @Parcelize
        data class Id(val id: Long) : ExperimentOrId()
    }

    sealed class BoxOrId : Parcelable {
        @Parcelize
        data class Box(val box: com.jalvenor.melchemistry.data.model.box.Box, val parcel: Profile.Parcel?) : BoxOrId()

        @Parcelize
        data class Id(val id: Long) : BoxOrId()
    }
}
