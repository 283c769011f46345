/*
 * Shows a starter kit screen for one parcel, read from the fragment arguments under "parcel", and
 * drives it through two Moxy presenters built from that same parcel: a main one that handles
 * confirm and one that handles support. Once the view is created, the fragment loads a header
 * image, fills five item widgets and sends taps on the status widget's buttons to the matching
 * presenter. The presenters call back into showStatus, which updates the status and step widgets
 * and moves the scroll view's top margin. A scroll listener keeps the toolbar shadow in step with
 * whether the content is at its top.
 */
package com.jalvenor.melchemistry.ui.profile.starterkit

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.ui.base.landing.LandingFragment
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetailsStatusStepWidget
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetailsStatusWidget
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.support.Support
import com.jalvenor.melchemistry.ui.support.SupportRouter
import com.jalvenor.melchemistry.ui.widget.aspect.AspectLayout
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.Layouts
import com.jalvenor.melchemistry.util.view.ViewScroll
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Serves as the view for both presenters and supplies a SupportRouter that is wired to the support
 * presenter.
 */
class StarterKitFragment : LandingFragment(),
                           StarterKit.View,
                           Support.View,
                           Support.RouterProvider {

    @InjectPresenter(tag = "main")
    lateinit var presenter: StarterKitPresenter

    @InjectPresenter(tag = "support")
    lateinit var supportPresenter: StarterKitSupportPresenter

    /**
     * Both provider methods throw IllegalArgumentException when the arguments are missing or hold
     * no "parcel" entry, so the fragment must be created with that argument set.
     */
    @ProvidePresenter(tag = "main")
    fun providePresenter() = StarterKitPresenter(
        resources = resources,
        analytics = core.analytics,
        delivery = core.delivery,
        parcel = arguments?.getParcelable("parcel")
            ?: throw IllegalArgumentException())

    @ProvidePresenter(tag = "support")
    fun provideSupportPresenter() = StarterKitSupportPresenter(
        resources = resources,
        analytics = core.analytics,
        support = core.support,
        delivery = core.delivery,
        parcel = arguments?.getParcelable("parcel")
            ?: throw IllegalArgumentException())

    /**
     * The router is given the lateinit supportPresenter, so it can be built only after Moxy has
     * injected the presenters.
     */
    override fun provideSupportRouter() = SupportRouter(
        fragment = this,
        externalRouting = app.externalRouting,
        presenter = supportPresenter)

    override fun provideTitle(): String = getString(R.string.starter_kit_title)

    override fun provideLayout(): Int = R.layout.fr_starter_kit

    /**
     * Calls requireView(), so it works only once the view exists. Tablets get a 440 dp cap and
     * phones in landscape get 328 dp; portrait phones use the common value. A device that is both
     * a tablet and in landscape takes the tablet branch, because that check comes first.
     */
    override fun provideMaxWidthOptions() = MaxWidthController.Options(
        null,
        maxWidthForChild = mapOf(
            requireView().findViewById<AspectLayout>(R.id.vImageContainer) to
                    if (Ui.isTablet()) {
                        MaxWidthController.Value.Constant(Dp.toPx(440))
                    } else if (Ui.isLandscape()) {
                        MaxWidthController.Value.Constant(Dp.toPx(328))
                    } else {
                        MaxWidthController.Value.UseCommon
                    }))

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?) {

        super
            .onViewCreated(
                view,
                savedInstanceState)

        ImageUtils
            .into(requireView().findViewById<ImageView>(R.id.vImage))
            .from("https://cdn.example/image/upload/v1593096621/app/profile/profile_starter_kit.png")
            .load()

        // Each of the five fixed StarterKit entries maps one to one onto a widget, in order.
        requireView().findViewById<StarterKitItemWidget>(R.id.vItem1).item = StarterKit.item1
        requireView().findViewById<StarterKitItemWidget>(R.id.vItem2).item = StarterKit.item2
        requireView().findViewById<StarterKitItemWidget>(R.id.vItem3).item = StarterKit.item3
        requireView().findViewById<StarterKitItemWidget>(R.id.vItem4).item = StarterKit.item4
        requireView().findViewById<StarterKitItemWidget>(R.id.vItem5).item = StarterKit.item5

        listOf(
            requireView().findViewById<StarterKitItemWidget>(R.id.vItem1),
            requireView().findViewById<StarterKitItemWidget>(R.id.vItem2),
            requireView().findViewById<StarterKitItemWidget>(R.id.vItem3),
            requireView().findViewById<StarterKitItemWidget>(R.id.vItem4),
            requireView().findViewById<StarterKitItemWidget>(R.id.vItem5))
            .forEach {

                // Every item starts expanded on tablets and in landscape; only portrait phones
                // start with the items collapsed.
                it.state =
                    if (Ui.isTablet() || Ui.isLandscape()) {
                        StarterKitItemWidget.State.AlwaysExpanded
                    } else {
                        StarterKitItemWidget.State.Collapsed
                    }
            }

        // The fifth item is last in the list, so its delimiter is turned off.
        requireView().findViewById<StarterKitItemWidget>(R.id.vItem5).showDelimiter = false

        // Only the Support and Confirm buttons lead to a presenter call; taps on any other header
        // button do nothing.
        requireView()
            .findViewById<BoxDetailsStatusWidget>(R.id.vStatusWidget)
            .onButtonClickListener = { button ->

                when (button) {
                    BoxDetails.HeaderButton.Support -> supportPresenter.supportClicked()
                    BoxDetails.HeaderButton.Confirm -> presenter.confirmClicked()
                    else -> {
                    }
                }
            }

        // The listener covers later scrolls, and the direct call below sets the shadow's first
        // state before any scrolling happens.
        ViewScroll
            .whenScroll(requireView().findViewById(R.id.vScroll)) {
                updateToolbarDelimiter()
            }

        updateToolbarDelimiter()
    }

    override fun showStatus(
        status: Delivery.Status,
        parcel: Profile.Parcel,
        button: BoxDetails.HeaderButton) {

        requireView()
            .findViewById<BoxDetailsStatusWidget>(R.id.vStatusWidget)
            .update(status, parcel, button)

        // A Wrong status hides the step widget and places the scroll view 56 dp down. Any other
        // status shows and updates the step widget and uses 108 dp, which leaves room for that
        // widget above the content.
        if (status == Delivery.Status.Wrong) {

            requireView().findViewById<BoxDetailsStatusStepWidget>(R.id.vStatusStepWidget).visibility =
                View.GONE

            Layouts.setTopMarginPx(
                requireView().findViewById<NestedScrollView>(R.id.vScroll),
                Dp.toPx(56))
        } else {

            requireView().findViewById<BoxDetailsStatusStepWidget>(R.id.vStatusStepWidget).visibility =
                View.VISIBLE

            requireView().findViewById<BoxDetailsStatusStepWidget>(R.id.vStatusStepWidget).update(status)

            Layouts.setTopMarginPx(
                requireView().findViewById<NestedScrollView>(R.id.vScroll),
                Dp.toPx(108))
        }
    }

    /**
     * The shadow is visible whenever the scroll view is not at its top. INVISIBLE rather than GONE
     * keeps the shadow's space in the layout, so toggling it does not shift anything else.
     */
    private fun updateToolbarDelimiter() {

        val showShadow = !Scrolls.isScrolledToTop(requireView().findViewById<NestedScrollView>(R.id.vScroll))

        requireView().findViewById<LinearLayout>(R.id.vToolbarShadow).visibility =
            if (showShadow) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }
}
