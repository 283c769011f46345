/*
 * Holds the fixed content and wiring of a starter-kit screen: five image, title and text cards,
 * the MVP contract between its view and presenter, and factories that pass a Profile.Parcel under
 * KEY_PARCEL. newIntent starts StarterKitActivity with the parcel as an extra. That activity reads
 * the extra back and calls newFragment, which puts the parcel into the fragment's arguments under
 * the same key. Presenters receive confirmClicked from the view and answer with showStatus.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.StringRes
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object StarterKit {
    /**
     * Every field has a default, so Item() builds with no arguments, and its ids then default to
     * -1 instead of a real string resource.
     */
    data class Item(
        val imageUrl: String = "",
        @StringRes val titleId: Int = -1,
        @StringRes val textId: Int = -1
    )

    val item1 = Item(
        "https://res.cloudinary.com/example-account/image/upload/v1593097555/app/profile/" +
                "profile_starter_kit_flask.png",
        R.string.starter_kit_item_1_title,
        R.string.starter_kit_item_1_text
    )
    val item2 = Item(
        "https://res.cloudinary.com/example-account/image/upload/v1593097554/app/profile/" +
                "profile_starter_kit_macro_lens.png",
        R.string.starter_kit_item_2_title,
        R.string.starter_kit_item_2_text
    )
    val item3 = Item(
        "https://res.cloudinary.com/example-account/image/upload/v1593097555/app/profile/" +
                "profile_starter_kit_phone_stand.png",
        R.string.starter_kit_item_3_title,
        R.string.starter_kit_item_3_text
    )
    val item4 = Item(
        "https://res.cloudinary.com/example-account/image/upload/v1593097556/app/profile/" +
                "profile_starter_kit_safety_glasses.png",
        R.string.starter_kit_item_4_title,
        R.string.starter_kit_item_4_text
    )
    val item5 = Item(
        "https://res.cloudinary.com/example-account/image/upload/v1593097555/app/profile/" +
                "profile_starter_kit_burner.png",
        R.string.starter_kit_item_5_title,
        R.string.starter_kit_item_5_text
    )

    /**
     * Lists the five cards in declaration order, starting with item1.
     */
    val items = listOf(item1, item2, item3, item4, item5)

    interface View : Mvp.View {
        // Keeps only the latest showStatus in the view state, so a recreated view receives just
        // the most recent status, parcel and button.
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun showStatus(status: Delivery.Status, parcel: Profile.Parcel, button: BoxDetails.HeaderButton)
    }

    interface ViewPresenter : Mvp.ViewPresenter<View> {
        fun confirmClicked()
    }

    /**
     * Declares no members itself, so a concrete subclass must implement confirmClicked and pass
     * resources and analytics up to Mvp.Presenter.
     */
    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics),
        ViewPresenter

    /**
     * The same key serves both the activity intent extra and the fragment arguments bundle.
     */
    const val KEY_PARCEL = "parcel"

    fun newIntent(context: Context, parcel: Profile.Parcel) =
        Intent(context, StarterKitActivity::class.java).apply {
            putExtra(KEY_PARCEL, parcel)
        }

    /**
     * Passing the parcel through arguments, not the constructor, lets the fragment read it again
     * after the system recreates it.
     */
    fun newFragment(parcel: Profile.Parcel): StarterKitFragment {
        val fragment = StarterKitFragment()
        val args = Bundle()
        args.putParcelable(KEY_PARCEL, parcel)
        fragment.arguments = args

        return fragment
    }
}
