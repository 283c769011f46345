/*
 * Shows the starter-kit fragment for the parcel given to StarterKit.newIntent, and throws
 * IllegalArgumentException when that extra is missing.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.ui.base.landing.LandingActivity

class StarterKitActivity : LandingActivity() {
    override fun provideFragment() = StarterKit.run {
        newFragment(intent.getParcelableExtra<Profile.Parcel>(KEY_PARCEL) ?: throw IllegalArgumentException())
    }
}
