/*
 * Shows what a read code stands for in a bottom sheet. The intent's code and optional data go to
 * MelCodeInfoPresenter, which answers through the View methods. Each show method sets the close
 * button color, swaps in a fragment for an experiment, a reagent or a not-found message, and then
 * shows the sheet. The presenter comes from Moxy through the @InjectPresenter field and the
 * @ProvidePresenter factory. Intents are read on first creation and in onNewIntent, so a reused
 * activity switches to the new code.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.data.melcode.MelCodeData
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetailsFragment
import com.jalvenor.melchemistry.ui.reagentdetails.ReagentDetails
import com.jalvenor.melchemistry.ui.reagentdetails.ReagentDetailsFragment
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Haptics
import com.jalvenor.melchemistry.util.Ui

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class MelCodeInfoActivity : BottomSheetActivity(), MelCodeInfo.View {
    @InjectPresenter
    lateinit var presenter: MelCodeInfoPresenter

    /**
     * Tablet is checked before landscape, so a tablet in landscape gets a plain centered layout. A
     * landscape phone gets a centered sheet at most 360 dp wide, and a portrait phone gets a
     * fullscreen sheet with a line close button.
     */
    override fun provideOptions(): BottomSheetActivity.Options {
        isDragEnabled = false
        return when {
            Ui.isTablet() -> {
                BottomSheetActivity.Options(
                    layout = BottomSheetActivity.Layout.Center()
                )
            }
            Ui.isLandscape() -> {
                BottomSheetActivity.Options(
                    layout = BottomSheetActivity.Layout.Center(
                        maxWidth = Dp.toPx(360)
                    ),
                    statusBarStyle = BottomSheetActivity.StatusBarStyle.Transparent
                )
            }
            else -> {
                BottomSheetActivity.Options(
                    layout = BottomSheetActivity.Layout.Fullscreen(),
                    closeButtonStyle = BottomSheetActivity.CloseButtonStyle.Line,
                    statusBarStyle = BottomSheetActivity.StatusBarStyle.Transparent
                )
            }
        }
    }

    @ProvidePresenter
    fun providePresenter() = MelCodeInfoPresenter(
        resources,
        core.analytics,
        core.melCodes
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when restoring: the presenter survives recreation and the view state replays
        // what was shown, so reading the intent again would resend the code.
        if (savedInstanceState == null) {
            val intent = intent
            updateIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        updateIntent(intent)
    }

    private fun updateIntent(intent: Intent) {
        // A missing code reads as 0 and a missing flag as false.
        val code = intent.getIntExtra(MelCodeInfo.KEY_CODE, 0)
        val data = intent.getParcelableExtra<MelCodeData>(MelCodeInfo.KEY_DATA)
        val vibrateOnShow = intent.getBooleanExtra(MelCodeInfo.KEY_VIBRATE_ON_SHOW, false)
        // Data already carried in the intent goes to newCodeData; otherwise the presenter gets
        // only the code.
        if (data != null) {
            presenter.newCodeData(code, data, vibrateOnShow)
        } else {
            presenter.newCode(code, vibrateOnShow)
        }
    }

    override fun vibrate() {
        Haptics.performOk(this)
    }

    override fun showNotFound() {
        setCloseButtonColor(BottomSheetActivity.CloseButtonColor.Dark)
        replaceFragment(MelCodeInfoNotFoundFragment())
        show()
    }

    override fun showExperiment(experiment: Experiment) {
        setCloseButtonColor(BottomSheetActivity.CloseButtonColor.Light)
        replaceFragment(ExperimentFragment.newInstance(experiment))
        show()
    }

    override fun showReagent(reagent: Substance) {
        setCloseButtonColor(BottomSheetActivity.CloseButtonColor.Light)
        replaceFragment(ReagentFragment.newInstance(reagent))
        show()
    }

    override fun sendStartWaiting() {
        // Do nothing
    }

    override fun sendStopWaiting() {
        // Do nothing
    }

    override fun provideFragment(): Fragment? {
        // Do nothing
        return null
    }

    class ExperimentFragment : ExperimentDetailsFragment() {

        companion object {
            fun newInstance(experiment: Experiment): Fragment {
                val fragment = ExperimentFragment()
                val bundle = Bundle()
                bundle.putParcelable("com.jalvenor.EXPERIMENT", experiment)
                fragment.arguments = bundle
                return fragment
            }
        }
    }

    class ReagentFragment : ReagentDetailsFragment() {

        override fun providePresenterOptions(): ReagentDetails.Presenter.Options {
            return ReagentDetails.Presenter.Options(true)
        }

        /**
         * The close button turns Light when the molecule is shown and Dark when the stub is, so
         * the stub case overrides the Light color set in showReagent. The cast ties this fragment
         * to MelCodeInfoActivity.
         */
        override fun showMolecule(substance: Substance) {
            super.showMolecule(substance)
            (activity as MelCodeInfoActivity).setCloseButtonColor(BottomSheetActivity.CloseButtonColor.Light)
        }

        override fun showMoleculeStub() {
            super.showMoleculeStub()
            (activity as MelCodeInfoActivity).setCloseButtonColor(BottomSheetActivity.CloseButtonColor.Dark)
        }

        companion object {
            /**
             * Accepts a null substance and puts it into the arguments as is.
             */
            fun newInstance(substance: Substance?): Fragment {
                val fragment = ReagentFragment()
                val bundle = Bundle()
                bundle.putParcelable("com.jalvenor.SUBSTANCE", substance)
                fragment.arguments = bundle
                return fragment
            }
        }
    }
}
