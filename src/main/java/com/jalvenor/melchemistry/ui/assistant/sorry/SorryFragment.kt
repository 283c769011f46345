/*
 * Shows the apology layout and acts as the Sorry view. Its presenter is built with the core clock,
 * and hide closes the host activity when that activity is a BottomSheetActivity.
 */
package com.jalvenor.melchemistry.ui.assistant.sorry

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.functions.Func3
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class SorryFragment : BaseFragment(), Sorry.View {

    @InjectPresenter
    lateinit var presenter: SorryPresenter

    @ProvidePresenter
    internal fun providePresenter(): SorryPresenter {
        return createPresenter(
            Func3 { resources, analytic, clock ->
                SorryPresenter(resources, analytic, clock)
            },
            core.clock
        )
    }

    override fun provideLayout(): Int {
        return R.layout.fr_assistant_sorry
    }

    /**
     * If the fragment has no activity, or the host is another type, the as? cast yields null and
     * nothing happens.
     */
    override fun hide() {
        (activity as? BottomSheetActivity)?.close()
    }
}
