/*
 * Shows the not-recognized message inside the bottom sheet and sends the manual button tap to the
 * presenter. When the presenter calls finish, the fragment sets the activity result from the flag
 * and closes the sheet, so the screen that started it gets RESULT_OK or RESULT_CANCELED.
 */
package com.jalvenor.melchemistry.ui.code.scanner.notrecognized

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class QrNotRecognizedFragment : BaseFragment(), QrNotRecognized.View {

    @InjectPresenter
    lateinit var presenter: QrNotRecognizedPresenter

    @ProvidePresenter
    fun providePresenter(): QrNotRecognizedPresenter =
        QrNotRecognizedPresenter(resources, core.analytics)

    override fun provideLayout(): Int = R.layout.fr_qr_not_recognized

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Within onViewCreated the view exists, so the non-null assertion holds here.
        this.view!!
            .findViewById<Button>(R.id.vManuallyButton)
            .setOnClickListener {
                presenter.manuallyTapped()
            }
    }

    override fun finish(ok: Boolean) {
        // The result is set before close so that it is already in place when the activity ends.
        requireActivity().setResult(if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        requireActivity().let { it as BottomSheetActivity }.close()
    }

}
