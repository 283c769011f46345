/*
 * Turns experiment-details navigation requests into activity launches and feeds their results back
 * to the presenter. Screens that return a result start with a request code from the companion.
 * onActivityResult matches that code, needs RESULT_OK and non-null data, and then calls the
 * matching presenter method. Cancelled results, or results without data, are ignored. HTML
 * details, URLs, the assistant and sign-in are started without a request code, so no result comes
 * back from them.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.app.Activity
import android.content.Intent

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.AssistantModule
import com.jalvenor.melchemistry.ui.assistant.takephoto.TakePhoto
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.base.bottomsheet.select.BottomSheetSelectActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.html.HtmlDetails
import com.jalvenor.melchemistry.ui.experimentdetails.photo.ExperimentDetailsPhoto
import com.jalvenor.melchemistry.ui.experimentdetails.reminder.ReminderSelectTime
import com.jalvenor.melchemistry.ui.experimentdetails.selectvariant.ExperimentDetailSelectVariant
import com.jalvenor.melchemistry.ui.routing.DeepLink
import com.jalvenor.melchemistry.ui.routing.ExternalRouting

import java.util.Date

class ExperimentDetailsRouter(
    fragment: BaseFragment,
    val presenter: ExperimentDetails.RouterPresenter,
    val externalRouting: ExternalRouting
) : FragmentRouter(fragment), ExperimentDetails.Router {

    override fun openHtmlDetails(title: String, html: String, experimentId: Long) {
        startActivity(HtmlDetails.newIntent(context, title, html, experimentId))
    }

    override fun openUrl(url: String) {
        externalRouting.openUrlInTab(context, url)
    }

    override fun openAssistant(experiment: Experiment) {
        startActivity(AssistantModule.newIntent(activity, experiment))
    }

    /**
     * Both reminder launches share REQUEST_SELECT_TIME, so a new time and an edited time reach the
     * presenter the same way.
     */
    override fun selectReminderTime() {
        startActivityForResult(
            ReminderSelectTime.newIntent(context),
            REQUEST_SELECT_TIME
        )
    }

    /**
     * Same screen as selectReminderTime, but opened with the current reminder time passed in.
     */
    override fun editReminderTime(time: Date) {
        startActivityForResult(
            ReminderSelectTime.newIntent(context, time),
            REQUEST_SELECT_TIME
        )
    }

    /**
     * A result from this screen is used only to ask for a retake.
     */
    override fun openPhoto(experiment: Experiment) {
        startActivityForResult(ExperimentDetailsPhoto.newIntent(context, experiment), REQUEST_SHOW_PHOTO)
    }

    override fun openTakePhoto(
        experiment: Experiment,
        oldPhoto: AssistantPhoto?,
        switchToEdit: Boolean?
    ) {
        // TakePhoto gets a deep link back to this experiment's details, built from the Experiment
        // itself. The chosen photo comes back under REQUEST_TAKE_PHOTO.
        startActivityForResult(
            TakePhoto.newIntent(context, experiment, DeepLink.ExperimentDetails(DeepLink.ExperimentOrId.Experiment(experiment), null), oldPhoto, switchToEdit),
            REQUEST_TAKE_PHOTO
        )
    }

    override fun finish() {
        finishAfterTransition()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The checks are separate ifs, but the request codes are distinct, so at most one of them
        // matches.
        if (requestCode == REQUEST_SELECT_TIME && resultCode == Activity.RESULT_OK && data != null) {
            val date = ReminderSelectTime.parseResult(data)
            presenter.reminderTimeSelected(date)
        }
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            presenter.photoTaked(TakePhoto.getPhoto(data))
        }
        if (requestCode == REQUEST_SELECT_VARIANT && resultCode == Activity.RESULT_OK && data != null) {
            // The sign-in choice is checked first. If no type can be read from the data, nothing
            // is forwarded.
            if (ExperimentDetailSelectVariant.isSignInSelected(data)) {
                presenter.variantSignInSelected()
            } else {
                ExperimentDetailSelectVariant.getSelectedType(data)?.let { type -> presenter.variantSelected(type) }
            }
        }
        if (requestCode == REQUEST_ASK_SIGN_IN && resultCode == Activity.RESULT_OK && data != null) {
            // The ids must match the items built in askForSignIn. Any other id throws
            // IllegalArgumentException.
            val id = BottomSheetSelectActivity.extractResult(data).id
            when (id) {
                "sign-in" -> presenter.signInSelected()
                "skip" -> presenter.skipSelected()
                else -> throw IllegalArgumentException()
            }
        }
        if (requestCode == REQUEST_SHOW_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // Only a retake request is forwarded. Any other OK result from the photo screen is
            // ignored.
            if (ExperimentDetailsPhoto.needRetake(data)) {
                presenter.needRetakePhoto()
            }
        }
    }

    /**
     * The list is converted to an array before it goes into the intent.
     */
    override fun selectVariant(types: List<Experiment.Subproduct>, addSignIn: Boolean) {
        startActivityForResult(
            ExperimentDetailSelectVariant.newIntent(context, types.toTypedArray(), addSignIn),
            REQUEST_SELECT_VARIANT
        )
    }

    /**
     * Shows two choices, with ids "sign-in" and "skip". onActivityResult maps these back to
     * presenter calls.
     */
    override fun askForSignIn() {
        startActivityForResult(
            BottomSheetSelectActivity.makeIntent(
                context, context.getString(R.string.experiment_details_sign_in),
                BottomSheetSelectActivity.Item("sign-in", R.drawable.ic_variant_sign_in, context.getString(R.string.experiment_details_sign_in_ok)),
                BottomSheetSelectActivity.Item("skip", R.drawable.ic_skip, context.getString(R.string.experiment_details_sign_in_skip))
            ),
            REQUEST_ASK_SIGN_IN
        )
    }

    /**
     * Started without a request code, so the outcome never comes back through onActivityResult.
     * The completion link is handed to the login screen's options.
     */
    override fun openSignIn(completion: DeepLink) {
        startActivity(AuthLoginEmail.newIntent(
            context,
            AuthLoginEmail.Options(
                completionLink = completion
            )
        ))
    }

    companion object {
        /**
         * The five request codes run from 100 to 104. Each must be unique so onActivityResult can
         * route every result to one branch.
         */
        private const val REQUEST_SELECT_TIME = 100
        private const val REQUEST_SELECT_VARIANT = 101
        private const val REQUEST_TAKE_PHOTO = 102
        private const val REQUEST_ASK_SIGN_IN = 103
        private const val REQUEST_SHOW_PHOTO = 104
    }
}
