/*
 * Hosts the install fragment in a single-frame layout with a toolbar, titled with the app name,
 * and calls ToolbarUtils.setHomeDisabled on it.
 */
package com.jalvenor.melchemistry.ui.science.install

import android.os.Bundle
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

class InstallScienceActivity : SingleFragmentActivity() {

    override fun provideLayout() = R.layout.ac_single_frame_with_toolbar

    override fun provideFragment() = InstallScience.newFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is read from string resources, so it follows the app name in the current
        // locale.
        val title = getString(R.string.app_name)
        ToolbarUtils.setupToolbar(this, title)
        ToolbarUtils.setHomeDisabled(this)
    }
}
