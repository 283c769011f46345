/*
 * Opens the save-on-close screen for a result and maps its result code to the presenter. RESULT_OK
 * saves and closes, 1 closes without saving, and any other code, such as a cancel, does nothing.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure

import android.app.Activity
import android.content.Intent

import com.jalvenor.melchemistry.ui.assistant.exposure.save.LongExposureSave
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter

class LongExposureRouter(activity: BaseActivity, private val presenter: LongExposure.RouterPresenter)
    : ActivityRouter(activity), LongExposure.Router {

    override fun openSaveOnCloseDialog() {
        startActivityForResult(LongExposureSave.newIntent(context), REQUEST_SAVE_IMAGE_DIALOG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Calls super first so the base router's own result handling still runs.
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_SAVE_IMAGE_DIALOG -> {
                when (resultCode) {
                    Activity.RESULT_OK -> presenter.saveAndClose()
                    // Result code the save dialog returns for "close without saving"
                    1 -> presenter.closeWithoutSave()
                }
            }
        }
    }

    companion object {
        /**
         * Separates this dialog's result from other results delivered to the activity.
         */
        private const val REQUEST_SAVE_IMAGE_DIALOG = 100
    }
}
