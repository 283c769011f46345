/*
 * Hosts the troubleshooting fragment in a bottom-sheet activity. It rebuilds the fragment from the
 * launch intent's extras, picks the layout by device type and passes back presses to the
 * presenter.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStepTroubleshooting
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

class TroubleshootingActivity : BottomSheetActivity() {

    /**
     * Fails if the extras written by Troubleshooting.newIntent are absent, since both values are
     * passed on as non-null.
     */
    override fun provideFragment()
        = Troubleshooting.newFragment(
            BundleUtils.getExtra(Troubleshooting.StepInfo.KEY, intent),
            BundleUtils.getExtra(AssistantStepTroubleshooting.KEY, intent))

    /**
     * Tablets get a centred sheet with no close button; other devices get a bottom sheet with a
     * line-style close handle.
     */
    override fun provideOptions()
        = if (Ui.isTablet()) {
            val troubleshooting: AssistantStepTroubleshooting =
                    BundleUtils.getExtra(AssistantStepTroubleshooting.KEY, intent)
            troubleshooting.imageUrl.isNotNullOrBlank()
            Options(layout = Layout.Center(),
                    closeButtonStyle = CloseButtonStyle.None)
        } else {
        Options(layout = Layout.Bottom(), closeButtonStyle = CloseButtonStyle.Line)
    }

    /**
     * Back is not passed to the superclass; the presenter decides what happens. The cast requires
     * the current fragment to be a TroubleshootingFragment.
     */
    override fun onBackPressed() {
        (currentFragment as TroubleshootingFragment).presenter.backPressed()
    }

}
