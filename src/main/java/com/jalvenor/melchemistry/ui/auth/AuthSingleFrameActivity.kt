/*
 * Base activity for auth screens that host one fragment under a toolbar with an empty title and no
 * shadow. Tablets get an inset theme, home finishes the activity, and the current fragment may
 * consume back presses first.
 */
package com.jalvenor.melchemistry.ui.auth

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.auth.login.AuthLogin
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

abstract class AuthSingleFrameActivity : SingleFragmentActivity() {

    override fun provideLayout() = R.layout.ac_single_frame_with_toolbar

    override fun provideTheme() = if (Ui.isTablet()) R.style.AppTheme_Inset24 else R.style.AppTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToolbarUtils.setupToolbar(this, "")
        ToolbarUtils.setHomeEnabled(this) { finish() }
        findViewById<LinearLayout>(R.id.vToolbarShadow).visibility = View.GONE
    }

    override fun onBackPressed() {
        val f = currentFragment as? AuthLogin.BackPressedSupport
        // Null (the fragment lacks the interface) and false both fall through to the default back
        // handling.
        if (f?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

}
