/*
 * Carries out the main screen's navigation from its activity. It replaces the screen with the
 * install screen, opens the terms screen and shows the scanner through the code router. It starts
 * the code reader's permission request only once this activity is the current one.
 */
package com.jalvenor.melchemistry.ui

import android.app.Activity
import com.jalvenor.melchemistry.data.LifecycleProvider
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter
import com.jalvenor.melchemistry.ui.code.CodeRouter
import com.jalvenor.melchemistry.ui.code.mel.MelCodeReaderController
import com.jalvenor.melchemistry.ui.science.install.InstallScience
import com.jalvenor.melchemistry.ui.terms.Terms

class MainRouter(
    activity: BaseActivity,
    val melCodeReader: MelCodeReaderController,
    val codeRouter: CodeRouter
) : ActivityRouter(activity), Main.Router {

    override fun showInstallScience() {
        startActivity(InstallScience.newIntent(context))
        finishAfterTransition()
        // Passing zero for both animations removes the default transition for this swap.
        activity.overridePendingTransition(0, 0)
    }

    override fun openTerms() {
        startActivity(Terms.newIntent(context))
    }

    override fun askCodeReaderPermissions() {
        val lifecycler = activity.app.lifecycler
        // If this activity is not current yet, a one-shot listener waits until it becomes current,
        // removes itself and then starts the request.
        if (lifecycler.currentActivity == activity) {
            melCodeReader.startAndAskPermission()
        } else {
            lifecycler.addCurrentActivityListener(object : LifecycleProvider.CurrentActivityListener {
                override fun onCurrentActivityChanged(newCurrentActivity: Activity?) {
                    if (newCurrentActivity == activity) {
                        lifecycler.removeCurrentActivityListener(this)
                        melCodeReader.startAndAskPermission()
                    }
                }
            })
        }
    }

    override fun openCodeScanner() {
        codeRouter.showCodeScanner(true)
    }

}
