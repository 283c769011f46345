/*
 * Implements Rate.View. It forwards rating changes from RateWidget to RatePresenter and applies
 * the presenter's commands to widgets found by id. The presenter is built with the core clock and
 * with the experiment taken from the activity's intent extras, under the key that Rate.newIntent
 * writes.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.BundleUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RateFragment : BaseFragment(), Rate.View {
    @InjectPresenter
    lateinit var presenter: RatePresenter
        internal set

    @ProvidePresenter
    internal fun providePresenter(): RatePresenter = createPresenter(
        ::RatePresenter,
        core.clock,
        BundleUtils.getExtra<Experiment>("com.jalvenor.EXPERIMENT", requireActivity().intent.extras)
    )

    override fun provideLayout() = R.layout.fr_assistant_rate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new listener is registered each time the view is created, and each rating the user
        // picks is sent to the presenter.
        requireView().findViewById<RateWidget>(R.id.vRate).addListener(object : RateWidget.Listener {
            override fun onRatingChanged(rating: Int) {
                presenter.ratingChanged(rating)
            }
        })
    }

    override fun hide() {
        (activity as BottomSheetActivity).close()
    }

    override fun setThankVisible(visible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.vThankContainer).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun setRating(rating: Int) {
        requireView().findViewById<RateWidget>(R.id.vRate).rating = rating
    }

    override fun setRateEnabled(enabled: Boolean) {
        requireView().findViewById<RateWidget>(R.id.vRate).isEnabled = enabled
    }


}
