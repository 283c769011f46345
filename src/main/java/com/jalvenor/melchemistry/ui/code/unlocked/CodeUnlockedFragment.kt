/*
 * Shows the code-unlocked layout and passes the OK tap to its Moxy-injected presenter, which is
 * built from the fragment's resources and the core analytics. The presenter's close command comes
 * back through close, which asks the hosting activity to close.
 */
package com.jalvenor.melchemistry.ui.code.unlocked

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class CodeUnlockedFragment : BaseFragment(), CodeUnlocked.View {

    @InjectPresenter lateinit var presenter: CodeUnlockedPresenter

    @ProvidePresenter
    fun providePresenter(): CodeUnlockedPresenter {
        return CodeUnlockedPresenter(
            resources,
            core.analytics
        )
    }

    override fun provideLayout(): Int {
        return R.layout.fr_code_unlocked
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.vOkButton).setOnClickListener {
            presenter.okTapped()
        }
    }

    /**
     * The cast requires CodeUnlockedActivity as the host; any other activity throws
     * ClassCastException here.
     */
    override fun close() {
        (activity as CodeUnlockedActivity).close()
    }
}
