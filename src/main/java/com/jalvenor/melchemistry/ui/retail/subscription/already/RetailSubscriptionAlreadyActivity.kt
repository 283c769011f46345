/*
 * Hosts the already-subscribed fragment in a single-frame layout, with an inset theme on tablets
 * and the default app theme otherwise.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.already

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.Ui

class RetailSubscriptionAlreadyActivity : SingleFragmentActivity() {
    override fun provideLayout(): Int = R.layout.ac_single_frame

    override fun provideFragment(): Fragment = RetailSubscriptionAlreadyFragment()

    override fun provideTheme(): Int? =
        if (Ui.isTablet()) R.style.AppTheme_Inset24
        else R.style.AppTheme
}
