/*
 * Shows the congratulation text and forwards the OK tap to its presenter. Moxy builds the
 * presenter through providePresenter, which passes in the title read from the arguments the
 * activity set. The view exposes changeText and close as the way to drive it.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class TakePhotoCongratulationsFragment : BaseFragment(), TakePhotoCongratulations.View {

    @InjectPresenter
    lateinit var presenter: TakePhotoCongratulationsPresenter

    @ProvidePresenter
    fun providePresenter(): TakePhotoCongratulationsPresenter {
        // The arguments must hold the title under this key, which has the same value as the key
        // the activity writes with; otherwise presenter creation throws.
        val experimentTitle = arguments?.getString(KEY_EXPERIMENT_TITLE)
            ?: throw IllegalArgumentException()
        return TakePhotoCongratulationsPresenter(resources, core.analytics, experimentTitle)
    }

    override fun provideLayout(): Int = R.layout.fr_take_photo_congratulations

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.vOkButton).setOnClickListener {
            presenter.okTapped()
        }
    }

    override fun changeText(text: String) {
        requireView().findViewById<TextView>(R.id.vTextLabel).text = text
    }

    /**
     * The cast assumes the host is a BottomSheetActivity and throws otherwise.
     */
    override fun close() {
        (activity as BottomSheetActivity).close()
    }

    companion object {
        internal const val KEY_EXPERIMENT_TITLE = "experimentTitle"
    }
}
