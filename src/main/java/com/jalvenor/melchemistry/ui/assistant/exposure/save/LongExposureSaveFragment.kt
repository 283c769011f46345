/*
 * Inflates the save layout, forwards its close and save button taps to the presenter, and ends the
 * host activity with a result when the presenter calls close.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.save

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class LongExposureSaveFragment : BaseFragment(), LongExposureSave.View {

    /**
     * Moxy sets this through the binder, which uses the internal setter. The click listeners read
     * it only when a button is tapped, after binding has happened.
     */
    @InjectPresenter
    lateinit var presenter: LongExposureSavePresenter
        internal set

    @ProvidePresenter
    internal fun providePresenter() = createPresenter(::LongExposureSavePresenter)

    override fun provideLayout() = R.layout.fr_save_image

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<Button>(R.id.vCloseButton).setOnClickListener {
            presenter.closeTapped()
        }
        this.view!!.findViewById<Button>(R.id.vSaveButton).setOnClickListener {
            presenter.saveTapped()
        }
    }

    /**
     * ok=true reports RESULT_OK and false reports RESULT_FIRST_USER. Both differ from
     * RESULT_CANCELED, which Android reports when an activity finishes without a result being set.
     */
    override fun close(ok: Boolean) {
        activity?.setResult(if (ok) Activity.RESULT_OK else Activity.RESULT_FIRST_USER)
        (activity as LongExposureSaveActivity).close()
    }
}
