/*
 * Shows the VR instructions sheet. It builds its presenter from the core preferences and the URL
 * in the hosting activity's intent, and supplies a VrInstructionsRouter for navigation. It passes
 * the cancel and open buttons on to the presenter and closes the host bottom sheet when the
 * presenter calls hide.
 */
package com.jalvenor.melchemistry.ui.vr.instructions

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VrInstructionsFragment : BaseFragment(), VrInstructions.View, VrInstructions.RouterProvider
{
    @InjectPresenter
    lateinit var presenter: VrInstructionsPresenter

    override fun provideLayout(): Int {
        return R.layout.fr_vr_instructions
    }

    @ProvidePresenter
    internal fun providePresenter() : VrInstructionsPresenter {
        // The URL comes from the intent extra written by VrInstructions.newIntent, and
        // getStringExtra gives null when that extra is absent.
        val url = requireActivity().intent.getStringExtra(VrInstructions.KEY_URL)
        return createPresenter(::VrInstructionsPresenter, core.preferences, url)
    }

    override fun provideRouter(): VrInstructions.Router {
        return VrInstructionsRouter(this, app.externalRouting)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.vCancelButton).setOnClickListener {
            presenter.cancelClicked()
        }

        requireView().findViewById<Button>(R.id.vOpenButton).setOnClickListener {
            presenter.openClicked()
        }
    }

    // The host activity must be a BottomSheetActivity, as VrInstructionsActivity is, or the cast
    // throws.
    override fun hide() {
        (activity as BottomSheetActivity).close()
    }
}
