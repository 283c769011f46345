/*
 * Hosts the debug screen. SingleFragmentActivity gets its layout and a DebugFragment from the two
 * provide methods. After super.onCreate, onCreate titles the toolbar "Debug" and makes the home
 * button finish the activity.
 */
package com.jalvenor.melchemistry.ui.debug

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

class DebugActivity : SingleFragmentActivity() {

  override fun provideLayout(): Int {
    return R.layout.ac_single_frame_with_toolbar
  }

  override fun provideFragment(): Fragment {
    return DebugFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    ToolbarUtils.setupToolbar(this, "Debug")
    // Pressing home closes this activity.
    ToolbarUtils.setHomeEnabled(this) { finish() }
  }

}
