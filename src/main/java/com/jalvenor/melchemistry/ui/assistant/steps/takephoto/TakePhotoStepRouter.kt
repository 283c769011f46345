/*
 * Routes the photo step to other screens. It opens the photo-taking screen for a result and the
 * congratulations screen without one. When a result comes back, only TAKE_PHOTO_REQUEST with
 * RESULT_OK is acted on: the photo is read from the intent and passed to the presenter's
 * photoTaked. Cancelled results and other request codes are passed to super only.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto

import android.app.Activity
import android.content.Intent

import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations.TakePhotoCongratulations
import com.jalvenor.melchemistry.ui.assistant.takephoto.TakePhoto
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.DeepLink

class TakePhotoStepRouter(fragment: BaseFragment,
                          val china: ChinaManager,
                          val presenter: TakePhotoStep.RouterPresenter)
    : FragmentRouter(fragment),
        TakePhotoStep.Router {

    override fun openTakePhoto(experiment: Experiment,
                               stepId: Int,
                               photo: AssistantPhoto?,
                               share: Boolean?) {
        // The sign-in completion deep link points back to this experiment's assistant at stepId
        // with share set to null. The caller's share value goes separately into the TakePhoto
        // intent.
        startActivityForResult(
                intent = TakePhoto.newIntent(
                        context = context,
                        experiment = experiment,
                        signInCompletion = DeepLink.Assistant(
                                experimentOrId = DeepLink.ExperimentOrId.Experiment(experiment),
                                openStepId = stepId,
                                share = null
                        ),
                        photo = photo,
                        share = share
                ),
                requestCode = TAKE_PHOTO_REQUEST
        )
    }

    override fun openCongratulations(experimentTitle: String) {
        startActivity(
                intent = TakePhotoCongratulations.newIntent(
                        context = context,
                        experimentTitle = experimentTitle
                )
        )
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == TAKE_PHOTO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result must carry an intent, because a null data here throws before the
                // presenter is called.
                presenter.photoTaked(photo = TakePhoto.getPhoto(data!!))
            }
        }
    }

    companion object {

        /**
         * This request code is matched only in onActivityResult above.
         */
        private const val TAKE_PHOTO_REQUEST = 100
    }
}
