/*
 * Hosts the box details screen as a single fragment. It reads the Box and the optional Parcel from
 * the launching Intent and builds the fragment through BoxDetails.newFragment.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.util.BundleUtils

class BoxDetailsActivity: SingleFragmentActivity() {
    override fun provideFragment(): Fragment {
        // An Intent without the box extra fails here with IllegalArgumentException, so no fragment
        // is ever created without a box. An extra of another type fails at the cast instead.
        val box = BundleUtils.getExtra("com.jalvenor.BOX", intent) as Box?
                ?: throw IllegalArgumentException()
        // A missing parcel extra yields null, which newFragment turns into arguments without
        // KEY_PARCEL.
        val parcel = intent.getParcelableExtra<Profile.Parcel>(BoxDetails.KEY_PARCEL)
        return BoxDetails.newFragment(box, parcel)
    }
}
