/*
 * Single-fragment activity using the ac_single_frame layout with a theme chosen by device. The
 * tablet check comes first, so a tablet in landscape still gets Inset56; landscape phones get
 * Inset32.
 */
package com.jalvenor.melchemistry.ui.base.landing

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.Ui

abstract class LandingActivity : SingleFragmentActivity() {

    override fun provideLayout(): Int {
        return R.layout.ac_single_frame
    }

    override fun provideTheme(): Int? {
        return if (Ui.isTablet()) {
            R.style.AppTheme_Inset56
        } else if (Ui.isLandscape()) {
            R.style.AppTheme_Inset32
        } else {
            R.style.AppTheme
        }
    }
}
