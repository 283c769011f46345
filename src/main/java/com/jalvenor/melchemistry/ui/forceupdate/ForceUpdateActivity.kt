/*
 * Hosts the force update screen as the only fragment of a SingleFragmentActivity.
 */
package com.jalvenor.melchemistry.ui.forceupdate

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity

class ForceUpdateActivity : SingleFragmentActivity() {
    override fun provideFragment(): Fragment = ForceUpdateFragment.newInstance()
}
