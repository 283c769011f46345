/*
 * Opens detail activities for an order's content from the orders fragment, and each one receives
 * the order's parcel. OrdersPresenter picks the method from the order content type: monthly boxes
 * also pass the box, while starter kits and VR headsets get only the parcel. Each call starts a
 * new activity through the fragment's context.
 */
package com.jalvenor.melchemistry.ui.orders

import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import com.jalvenor.melchemistry.ui.profile.starterkit.StarterKit
import com.jalvenor.melchemistry.ui.profile.vrheadset.VrHeadset

class OrdersRouter(fragment: BaseFragment) : FragmentRouter(fragment), Orders.Router {

    override fun showBox(box: Box, parcel: Profile.Parcel) {
        startActivity(BoxDetails.newIntent(context, box, parcel))
    }

    override fun showStarterKit(parcel: Profile.Parcel) {
        startActivity(StarterKit.newIntent(context, parcel))
    }

    override fun showVrHeadset(parcel: Profile.Parcel) {
        startActivity(VrHeadset.newIntent(context, parcel))
    }

}
