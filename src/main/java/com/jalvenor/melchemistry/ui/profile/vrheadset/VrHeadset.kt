/*
 * Defines the VR headset screen's contract: the presenter's confirm input, the view's display
 * commands, and two ways to open the screen with a parcel. Both newIntent and newFragment store
 * the parcel under KEY_PARCEL. The activity reads that key back before building the fragment, so
 * the key must match on both sides.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object VrHeadset {

    /**
     * Key for the intent extra and the fragment argument; the activity looks up the same key to
     * unpack the intent.
     */
    const val KEY_PARCEL = "parcel"

    interface ViewPresenter : Mvp.ViewPresenter<View> {

        fun confirmClicked()
    }

    abstract class Presenter(
            resources: Resources,
            analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

    interface View : Mvp.View {

        /**
         * Each display command keeps only its latest call in the view state, so a re-attached view
         * is restored to the newest gallery, status and buttons.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showGallery(urls: List<String>)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showStatus(status: Delivery.Status, parcel: Profile.Parcel, button: BoxDetails.HeaderButton)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showOpenButton(type: VrType)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showInstallButton(type: VrType)
    }

    fun newIntent(context: Context, parcel: Profile.Parcel): Intent {
        val intent = Intent(context, VrHeadsetActivity::class.java)
        intent.putExtra(KEY_PARCEL, parcel)
        return intent
    }

    fun newFragment(parcel: Profile.Parcel): VrHeadsetFragment {
        val fragment = VrHeadsetFragment()
        val bundle = Bundle()
        bundle.putParcelable(KEY_PARCEL, parcel)
        fragment.arguments = bundle
        return fragment
    }
}
