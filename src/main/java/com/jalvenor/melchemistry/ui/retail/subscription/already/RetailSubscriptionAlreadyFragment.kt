/*
 * Shows the already-subscribed screen and forwards its one button tap to the presenter, which logs
 * the tap and opens login. The presenter is built through the annotated provider using the core
 * analytics, and its routing goes through the router this fragment supplies.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.already

import android.os.Bundle
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import kotlinx.android.synthetic.main.fr_retail_subscription_thanks.view.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionAlreadyFragment : BaseFragment(),
    RetailSubscriptionAlready.RouterProvider,
    RetailSubscriptionAlready.View {

    @InjectPresenter
    lateinit var presenter: RetailSubscriptionAlreadyPresenter

    @ProvidePresenter
    fun providePresenter(): RetailSubscriptionAlreadyPresenter {
        return RetailSubscriptionAlreadyPresenter(resources, core.analytics)
    }

    override fun provideRouter(): RetailSubscriptionAlready.Router {
        return RetailSubscriptionAlreadyRouter(this)
    }

    /**
     * Tablets get their own layout variant; both variants expose the image, title, text and button
     * views that are set below.
     */
    override fun provideLayout(): Int {
        return if (Ui.isTablet()) {
            R.layout.fr_retail_subscription_thanks_tablet
        } else {
            R.layout.fr_retail_subscription_thanks
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(view, getString(R.string.retail_subscription_thanks_title))
        // The toolbar's home action finishes the hosting activity directly, bypassing the
        // presenter, so no analytics event is sent for it.
        ToolbarUtils.setHomeEnabled(view) { activity?.finish() }
        requireView().vImage.setImageResource(R.drawable.image_retail_subscription_already)

        // Both layouts are the thanks screen's; the image, title, text and button label set here
        // make them the already-subscribed screen.
        requireView().vTitleLabel.text = getString(R.string.retail_subscription_already_title)
        requireView().vTextLabel.text = getString(R.string.retail_subscription_already_text)
        requireView().vButton.text = getString(R.string.retail_subscription_already_button)

        requireView().vButton.setOnClickListener {
            presenter.loginClicked()
        }
    }
}
