/*
 * Wires the learn-more layout to its presenter. Moxy fills the presenter field through the factory
 * below, and the fragment builds its own router. Each button forwards its tap to the presenter,
 * which then closes the screen through that router.
 */
package com.jalvenor.melchemistry.ui.auth.code.learnmore

import android.os.Bundle
import android.widget.Button
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AuthCodeLearnMoreFragment : BaseFragment(),
    AuthCodeLearnMore.View, AuthCodeLearnMore.RouterProvider {

    @InjectPresenter
    lateinit var presenter: AuthCodeLearnMorePresenter

    @ProvidePresenter
    fun providePresenter(): AuthCodeLearnMorePresenter {
        // Moxy calls this when it has no stored presenter for the fragment.
        return AuthCodeLearnMorePresenter(resources, core.analytics)
    }

    override fun provideRouter(): AuthCodeLearnMoreRouter {
        return AuthCodeLearnMoreRouter(this)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_auth_code_learn_more
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView returns the view passed in here, so both lookups search the inflated layout;
        // a missing id throws when the listener is set.
        requireView().findViewById<Button>(R.id.vOkButton).setOnClickListener {
            presenter.okClicked()
        }

        requireView().findViewById<Button>(R.id.vDontHaveButton).setOnClickListener {
            presenter.dontHaveClicked()
        }
    }
}
