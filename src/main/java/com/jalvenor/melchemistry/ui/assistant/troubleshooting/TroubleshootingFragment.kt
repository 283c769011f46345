/*
 * Shows one troubleshooting step of the assistant inside a bottom sheet: its title and text, an
 * optional image, a "was this helpful" panel with yes and no buttons, a support button and a
 * "don't give up" panel. Moxy injects two presenters built from the fragment arguments. The main
 * presenter drives the texts, the image and which panel is shown through the View callbacks, and
 * the support presenter handles support clicks and backs the support router. The bottom spacer and
 * the panel's background colour follow size and scroll changes. Any change in content height asks
 * the host BottomSheetActivity to lay out again.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.support.Support
import com.jalvenor.melchemistry.ui.support.SupportRouter
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.text.Formulas
import com.jalvenor.melchemistry.util.view.ViewScroll
import com.jalvenor.melchemistry.util.view.ViewSize

import kotlinx.android.synthetic.main.fr_troubleshooting.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class TroubleshootingFragment : BaseFragment(), Troubleshooting.View, Support.View,
    Support.RouterProvider {

    @InjectPresenter(tag = "main")
    lateinit var presenter: TroubleshootingPresenter
        internal set

    /**
     * Both presenters read "StepInfo" from the same arguments; the main presenter also needs the
     * troubleshooting step stored under the second key.
     */
    @ProvidePresenter(tag = "main")
    internal fun providePresenter(): TroubleshootingPresenter {
        val stepInfo: Troubleshooting.StepInfo = BundleUtils.getExtra("StepInfo", arguments)
        val troubleshooting: AssistantStepTroubleshooting = BundleUtils.getExtra("com.jalvenor.TROUBLESHOOTING", arguments)

        return createPresenter(::TroubleshootingPresenter, stepInfo, troubleshooting)
    }

    @InjectPresenter(tag = "support")
    lateinit var supportPresenter: TroubleshootingSupportPresenter

    /**
     * The support presenter gets the shared support core together with this step's info, not the
     * troubleshooting content.
     */
    @ProvidePresenter(tag = "support")
    internal fun provideSupportPresenter(): TroubleshootingSupportPresenter {
        val stepInfo: Troubleshooting.StepInfo = BundleUtils.getExtra("StepInfo", arguments)

        return createPresenter(::TroubleshootingSupportPresenter, core.support, stepInfo)
    }

    /**
     * This reads the lateinit supportPresenter, so it must run after Moxy has injected it; an
     * earlier read throws.
     */
    override fun provideSupportRouter(): Support.Router {
        return SupportRouter(this, app.externalRouting, supportPresenter)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_troubleshooting
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Yes
        vHelpfulButtonYes.setOnClickListener {
            presenter.helpfulYesClicked()
        }

        // No
        vHelpfulButtonNo.setOnClickListener {
            presenter.helpfulNoClicked()
        }

        // Support button
        vSupportButton.setOnClickListener {
            supportPresenter.supportClicked()
        }

        // Keep the bottom spacer as tall as the helpful panel
        ViewSize.whenChanged(vHelpfulContainer) {
            vBottomEdgeSpace.layoutParams = vBottomEdgeSpace.layoutParams.apply {
                height = vHelpfulContainer.measuredHeight
            }

            invalidateLayout()
            updateBottomPanelColor()
        }

        // The colour depends on the root size, the content size and the scroll offset, so a change
        // to any of them triggers a recheck.
        ViewSize.whenChanged(view) {
            updateBottomPanelColor()
        }

        ViewScroll.whenChanged(vScroll) {
            updateBottomPanelColor()
        }

        // Init container visibility
        vImageContainer.visibility = View.GONE
        updateBottomPanelColor()

        vDontGiveUpBackButton.setBehavior(ClickableBehaviors.childrenAlpha())
        vDontGiveUpBackButton.setOnClickListener {
            this.presenter.dontGiveUpBackClicked()
        }
    }

    /**
     * A new title or text changes the content height, so the host sheet relayouts after both
     * labels are set.
     */
    override fun updateTexts(title: String, text: String) {
        vTitleLabel.text = Formulas.parse(title)
        vTextLabel.text = Formulas.parse(text)

        invalidateLayout()
    }

    override fun showImage(url: String) {
        vImageContainer.visibility = View.VISIBLE
        ImageUtils.into(vImage).from(url).load()

        invalidateLayout()
    }

    /**
     * Returns to the question state and undoes a previous showHelpfulSorry, which hid the scroll
     * and the panel.
     */
    override fun showHelpfulButtons() {
        vScroll.visibility = View.VISIBLE
        vHelpfulContainer.visibility = View.VISIBLE
        vDontGiveUpContainer.visibility = View.GONE

        vHelpfulButtons.visibility = View.VISIBLE
        vHelpfulThanks.visibility = View.GONE
        vDontGiveUpContainer.visibility = View.GONE
    }

    override fun showHelpfulThanks() {
        vScroll.visibility = View.VISIBLE
        vHelpfulContainer.visibility = View.VISIBLE
        vDontGiveUpContainer.visibility = View.GONE

        vHelpfulButtons.visibility = View.GONE
        vHelpfulThanks.visibility = View.VISIBLE
    }

    /**
     * Only the outer containers change here, so the buttons or thanks state inside the hidden
     * panel is kept as it was.
     */
    override fun showHelpfulSorry() {
        vScroll.visibility = View.GONE
        vHelpfulContainer.visibility = View.GONE
        vDontGiveUpContainer.visibility = View.VISIBLE
    }

    private fun updateBottomPanelColor() {
        // Example: content 1200, viewport 700. With scrollY 500, 1200 - 500 = 700 ≤ 700, which is
        // the end of the content, so the panel gets dialog_background. With scrollY 400 the result
        // is 800, so it gets grey_6. Before measuring, every height is 0, which gives
        // dialog_background.
        val contentHeight = vScrollContent.measuredHeight

        val scrollY = vScroll.scrollY
        if (contentHeight - scrollY <= vScroll.measuredHeight) {
            vHelpfulContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dialog_background))

        } else {
            vHelpfulContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.grey_6))
        }
    }

    /**
     * The cast requires the host activity to be a BottomSheetActivity; otherwise this call and
     * close fail.
     */
    fun invalidateLayout() {
        (activity as BottomSheetActivity).invalidateLayout()
    }

    override fun close() {
        (activity as BottomSheetActivity).close()
    }
}
