/*
 * Shows a profile screen for one VR headset parcel. Three Moxy presenters tagged "main", "vr" and
 * "support" are built from core services, and the main and support ones both read the parcel from
 * the arguments. Clicks go one way: the open button goes to the vr presenter, and the status
 * header buttons go to the support or main presenter. Results come back through the View
 * callbacks, which set the open button's text and icon, the gallery URLs and the delivery status.
 * The Vr and Support routers are built from this fragment, the app's external routing and the
 * matching presenter. The toolbar shadow follows the scroll position.
 */
package com.jalvenor.melchemistry.ui.profile.vrheadset

import android.os.Bundle
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.base.landing.LandingFragment
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.support.Support
import com.jalvenor.melchemistry.ui.support.SupportRouter
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrRouter
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Scrolls.isScrolledToTop
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.compat.setCompoundDrawableLeft
import com.jalvenor.melchemistry.util.into
import com.jalvenor.melchemistry.util.view.Layouts
import com.jalvenor.melchemistry.util.view.ViewScroll
import kotlinx.android.synthetic.main.fr_vr_headset.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VrHeadsetFragment : LandingFragment(),
    VrHeadset.View,
    Vr.View,
    Vr.RouterProvider,
    Support.View,
    Support.RouterProvider {

    @InjectPresenter(tag = "main")
    lateinit var presenter: VrHeadsetPresenter

    @InjectPresenter(tag = "vr")
    lateinit var vrPresenter: VrHeadsetVrPresenter

    @InjectPresenter(tag = "support")
    lateinit var supportPresenter: VrHeadsetSupportPresenter

    @ProvidePresenter(tag = "main")
    fun providePresenter(): VrHeadsetPresenter {
        val analytics = core.analytics
        val images = core.images
        val vrApp = core.vrApp
        val delivery = core.delivery
        // requireNotNull throws IllegalArgumentException when the arguments or their "parcel"
        // entry are missing, so the fragment must be created with that argument.
        return VrHeadsetPresenter(
            resources,
            analytics,
            images,
            vrApp,
            delivery,
            requireNotNull(arguments?.getParcelable("parcel"))
        )
    }

    @ProvidePresenter(tag = "vr")
    fun provideVrPresenter(): VrHeadsetVrPresenter {
        val analytics = core.analytics
        val vrApp = core.vrApp
        val china = core.china
        val auth = core.auth
        return VrHeadsetVrPresenter(resources, analytics, vrApp, china, auth)
    }

    @ProvidePresenter(tag = "support")
    fun provideSupportPresenter(): VrHeadsetSupportPresenter {
        val analytics = core.analytics
        val support = core.support
        val delivery = core.delivery
        // Reads the same "parcel" argument as the main presenter and fails the same way if it is
        // absent.
        return VrHeadsetSupportPresenter(
            resources,
            analytics,
            support,
            delivery,
            requireNotNull(arguments?.getParcelable("parcel"))
        )
    }

    /**
     * The lateinit vrPresenter must already be injected when this runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    override fun provideVrRouter(): VrRouter {
        val presenter = vrPresenter
        val externalRouting = app.externalRouting
        val vrApp = core.vrApp
        return VrRouter(this, presenter, externalRouting, vrApp)
    }

    override fun provideSupportRouter(): SupportRouter {
        val externalRouting = app.externalRouting
        val presenter = supportPresenter
        return SupportRouter(this, externalRouting, presenter)
    }

    override fun provideLayout(): Int = R.layout.fr_vr_headset

    override fun provideTitle(): String = getString(R.string.vr_headset_title)

    /**
     * Only vImageContainer gets its own limit. The tablet check comes first, so a tablet in
     * landscape gets 440dp, not 328dp.
     */
    override fun provideMaxWidthOptions() = MaxWidthController.Options(
        null,
        mapOf(
            vImageContainer to when {
                Ui.isTablet() -> MaxWidthController.Value.Constant(Dp.toPx(440))
                Ui.isLandscape() -> MaxWidthController.Value.Constant(Dp.toPx(328))
                else -> MaxWidthController.Value.UseCommon
            }
        )
    )

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads a fixed remote image, whatever the parcel is.
        vImage.into()
            .from("https://media.example/image/upload/v1593095533/app/profile/profile_vr_headset.png")
            .load()
        // The icon starts as the VR one until a presenter calls showInstallButton or
        // showOpenButton with a type.
        vOpenButton.setCompoundDrawableLeft(R.drawable.ic_molecule_vr)
        vOpenButton.setOnClickListener { vrPresenter.openVrClicked() }
        // Header buttons other than Support and Confirm do nothing.
        vStatusWidget.onButtonClickListener = {
            when (it) {
                BoxDetails.HeaderButton.Support -> supportPresenter.supportClicked()
                BoxDetails.HeaderButton.Confirm -> presenter.confirmClicked()
                else -> {
                }
            }
        }
        // whenScroll only fires on later scrolls, so the direct call right after sets the shadow
        // for the first position.
        ViewScroll.whenScroll(vScroll) { updateToolbarDelimiter() }
        updateToolbarDelimiter()
    }

    override fun showInstallButton(type: VrType) {
        vOpenButton.setText(R.string.vr_lessons_button_install)
        updateOpenButtonIcon(type)
    }

    override fun showOpenButton(type: VrType) {
        vOpenButton.setText(R.string.extensions_vr_lessons_open)
        updateOpenButtonIcon(type)
    }

    override fun showGallery(urls: List<String>) {
        vGalleryWidget.imageUrls = urls
    }

    override fun showStatus(
        status: Delivery.Status,
        parcel: Profile.Parcel,
        button: BoxDetails.HeaderButton
    ) {
        vStatusWidget.update(status, parcel, button)
        // A Wrong status hides the step widget and gives the scroll a 56dp top margin. Every other
        // status shows and updates the step widget and uses 108dp, which is 52dp more.
        if (status == Delivery.Status.Wrong) {
            vStatusStepWidget.visibility = android.view.View.GONE
            Layouts.setTopMarginPx(vScroll, Dp.toPx(56))
        } else {
            vStatusStepWidget.visibility = android.view.View.VISIBLE
            vStatusStepWidget.update(status)
            Layouts.setTopMarginPx(vScroll, Dp.toPx(108))
        }
    }

    private fun updateOpenButtonIcon(type: VrType) {
        when (type) {
            // Types other than Vr and Flat keep whatever icon was set before.
            VrType.Vr -> vOpenButton.setCompoundDrawableLeft(R.drawable.ic_molecule_vr)
            VrType.Flat -> vOpenButton.setCompoundDrawableLeft(R.drawable.ic_molecyle_3d)
            else -> {
            }
        }
    }

    // The toolbar shadow is shown only while the content is scrolled away from the top.
    private fun updateToolbarDelimiter() {
        val visible = !vScroll.isScrolledToTop
        vToolbarShadow.visibility = if (visible) {
            android.view.View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the shadow's layout space, so toggling it does not
            // move the views around it.
            android.view.View.INVISIBLE
        }
    }
}
