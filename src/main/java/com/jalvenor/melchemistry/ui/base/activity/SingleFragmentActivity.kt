/*
 * Activity with a single fragment container: the layout is fixed to ac_single_frame, and only on a
 * fresh start is the fragment from provideFragment placed through FragmentUtils. After recreation,
 * the fragment manager restores the existing one.
 */
package com.jalvenor.melchemistry.ui.base.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.FragmentUtils

abstract class SingleFragmentActivity : BaseActivity() {

	override fun provideLayout() = R.layout.ac_single_frame

	/**
	 * Returns the first fragment in the manager and throws IndexOutOfBoundsException when none is
	 * attached.
	 */
	protected val currentFragment: Fragment get() = supportFragmentManager.fragments[0]

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val fragment = provideFragment()
		// Skipped when state is restored, so the restored fragment is not replaced; a null
		// fragment leaves the container empty.
		if (savedInstanceState == null && fragment != null) {
			replaceFragment(fragment)
		}
	}

	abstract fun provideFragment(): Fragment?

	protected fun replaceFragment(fragment: Fragment) {
		FragmentUtils.replaceFragment(supportFragmentManager, fragment)
	}

}
