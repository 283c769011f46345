/*
 * Hosts the VR headset screen by pulling the parcel from its launching intent. It throws
 * IllegalArgumentException when the intent has no parcel, for example when the screen is started
 * without newIntent.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.ui.base.landing.LandingActivity

class VrHeadsetActivity : LandingActivity() {

    override fun provideFragment(): VrHeadsetFragment {
        val parcel = intent.getParcelableExtra<Profile.Parcel>(VrHeadset.KEY_PARCEL)
                ?: throw IllegalArgumentException()

        return VrHeadset.newFragment(parcel)
    }
}
