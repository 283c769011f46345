/*
 * Hosts RetailSubscriptionThanksFragment in a single-frame layout.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.thanks

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.Ui

class RetailSubscriptionThanksActivity : SingleFragmentActivity() {

	override fun provideLayout(): Int = R.layout.ac_single_frame

	override fun provideFragment(): Fragment = RetailSubscriptionThanksFragment()

	/**
	 * Tablets get the inset theme; every other device uses the plain app theme.
	 */
	override fun provideTheme(): Int? = if (Ui.isTablet()) R.style.AppTheme_Inset24 else R.style.AppTheme
}
