/*
 * Hosts the retail subscription fragment in a single-frame layout, using an inset theme on
 * tablets.
 */
package com.jalvenor.melchemistry.ui.retail.subscription

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.Ui

class RetailSubscriptionActivity : SingleFragmentActivity() {

    override fun provideLayout(): Int = R.layout.ac_single_frame

    override fun provideFragment(): Fragment = RetailSubscriptionFragment()

    override fun provideTheme(): Int? {
        return if (Ui.isTablet()) R.style.AppTheme_Inset24 else R.style.AppTheme
    }

    /**
     * Back presses go first to the fragment; the default back behaviour runs only if the fragment
     * reports them unhandled.
     */
    override fun onBackPressed() {
        if (!(currentFragment as RetailSubscriptionFragment).onBackPressed()) {
            super.onBackPressed()
        }
    }

}
