/*
 * Hosts a subscription billing form with card number, valid-thru and CVC fields and routes all of
 * its input to RetailSubscriptionBillingPresenter. Every edit rebuilds a full Model from the three
 * fields and sends it to the presenter. The presenter answers through the View methods, which fill
 * the fields, show errors, gate checkout and toggle progress. The controllers are created in
 * onViewCreated, so those View calls must not come earlier. The router is built around the
 * presenter, and the output goes to the parent RetailSubscriptionFragment's presenter, so this
 * fragment only works as a child of that fragment.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.billing

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.bottompanel.BottomPanelController
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.promotion.Promotion
import com.jalvenor.melchemistry.ui.promotion.PromotionFeatureWidget
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscriptionFragment
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Buttons
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionBillingFragment : BaseFragment(),
        RetailSubscriptionBilling.View,
        RetailSubscriptionBilling.RouterProvider,
        RetailSubscriptionBilling.OutputProvider {

    /**
     * The binder fills this field with the instance from providePresenter; reading it before
     * binding throws.
     */
    @InjectPresenter
    lateinit var presenter: RetailSubscriptionBillingPresenter

    @ProvidePresenter
    fun providePresenter(): RetailSubscriptionBillingPresenter {
        return RetailSubscriptionBillingPresenter(
                resources, core.analytics, core.retail, core.auth
        )
    }

    /**
     * This reads presenter, so it must only be called after the presenter has been bound; it also
     * hands the router the app's camera and code reader.
     */
    override fun provideRouter(): RetailSubscriptionBilling.Router {
        return RetailSubscriptionBillingRouter(
                this, app.camera, app.codeReader, presenter
        )
    }

    override fun provideOutput(): RetailSubscriptionBilling.Output {
        // The cast throws if this fragment has no parent or the parent is not a
        // RetailSubscriptionFragment.
        return (parentFragment as RetailSubscriptionFragment).presenter
    }

    /**
     * All three controllers are assigned in onViewCreated. A View callback that runs before then
     * hits an uninitialized lateinit property and throws.
     */
    private lateinit var editTextWidgetsController: EditTextWidgetsController

    private lateinit var maxWidthController: MaxWidthController

    private lateinit var bottomPanelController: BottomPanelController

    override fun provideLayout(): Int {
        return R.layout.fr_retail_subscription_billing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scroll = requireView().findViewById<NestedScrollView>(R.id.vScroll)
        // These are the same three widgets that makeModel reads, showData writes and showError
        // marks.
        val views = listOf<EditTextWidget>(
                requireView().findViewById(R.id.vBillingCardNumber),
                requireView().findViewById(R.id.vBillingValidThru),
                requireView().findViewById(R.id.vBillingCvc)
        )
        editTextWidgetsController = EditTextWidgetsController(scroll, views)
        // The keyboard Done action takes the same path as tapping the checkout button.
        editTextWidgetsController.onDoneListener = { presenter.checkoutClicked() }
        // Each change to any field sends the presenter a snapshot of all three fields, not just
        // the edited one.
        editTextWidgetsController.onAnyChangedListener = {
            val model = makeModel()
            presenter.dataChanged(model)
        }

        requireView().findViewById<Button>(R.id.vCheckoutButton).setOnClickListener {
            presenter.checkoutClicked()
        }

        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature1).update(Promotion.feature8)
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature2).update(Promotion.feature7)

        // The end button on the card number field starts card scanning through the presenter.
        requireView().findViewById<EditTextWidget>(R.id.vBillingCardNumber).setOnEndButtonClickedListener {
            presenter.scanCardClicked()
        }

        bottomPanelController = BottomPanelController(
                requireView().findViewById(R.id.vRoot),
                requireView().findViewById(R.id.vScroll),
                requireView().findViewById(R.id.vBottomSpace),
                requireView().findViewById(R.id.vBottomPanel),
                requireView().findViewById(R.id.vBottomPanelContent)
        )
        bottomPanelController.attach()

        // The content's children are captured once here, so views added later are not
        // width-limited. The 600 dp cap is converted to pixels for the current display.
        maxWidthController = MaxWidthController(
                requireView().findViewById(R.id.vScrollContent),
                requireView().findViewById<LinearLayout>(R.id.vScrollContent).children.toList(),
                MaxWidthController.Options(Dp.toPx(600))
        )
        maxWidthController.attach()

        // The cast throws if the hosting activity is not an AppCompatActivity.
        ToolbarUtils.setToolbarTitle(activity as AppCompatActivity, R.string.retail_subscription_billing)
    }

    override fun showPrice(price: String) {
        // The price is inserted into the format string of the payment resource.
        requireView().findViewById<TextView>(R.id.vPriceLabel).text =
                getString(R.string.retail_subscription_billing_payment, price)
    }

    override fun showData(model: RetailSubscriptionBilling.Model) {
        // The field writes are bracketed by beginTransaction and endTransaction on the same
        // controller that reports edits through onAnyChangedListener. Any new field write should
        // stay inside this bracket.
        editTextWidgetsController.beginTransaction()

        requireView().findViewById<EditTextWidget>(R.id.vBillingCardNumber).text = model.cardNumber
        requireView().findViewById<EditTextWidget>(R.id.vBillingValidThru).text = model.validThru
        requireView().findViewById<EditTextWidget>(R.id.vBillingCvc).text = model.cvc

        editTextWidgetsController.endTransaction()
    }

    override fun changeCheckoutButtonEnabled(enabled: Boolean) {
        // This keeps the keyboard Done action and the checkout button enabled or disabled
        // together.
        editTextWidgetsController.isDoneEnabled = enabled
        requireView().findViewById<Button>(R.id.vCheckoutButton).isEnabled = enabled
    }

    override fun showProgress() {
        // Disables the fields and swaps the checkout button for the progress view; hideProgress
        // re-enables the fields and swaps the views back.
        editTextWidgetsController.disable()
        Buttons.showProgress(
                requireView().findViewById(R.id.vCheckoutButton),
                requireView().findViewById(R.id.vProgress)
        )
    }

    override fun hideProgress() {
        editTextWidgetsController.enable(false)
        Buttons.showButton(
                requireView().findViewById(R.id.vCheckoutButton),
                requireView().findViewById(R.id.vProgress)
        )
    }

    override fun hideKeyboard() {
        editTextWidgetsController.clearFocus()
    }

    /**
     * A null error clears the error on all three fields and hides the common error label.
     */
    override fun showError(error: RetailSubscriptionBilling.ErrorModel?) {
        requireView().findViewById<EditTextWidget>(R.id.vBillingCardNumber).error = error?.cardNumberError
        requireView().findViewById<EditTextWidget>(R.id.vBillingValidThru).error = error?.validThruError
        requireView().findViewById<EditTextWidget>(R.id.vBillingCvc).error = error?.cvcError

        val commonError = error?.commonError
        // A blank message such as "  " is treated the same as null and hides the label.
        if (isNotNullOrBlank(commonError)) {
            requireView().findViewById<TextView>(R.id.vErrorLabel).text = commonError
            requireView().findViewById<TextView>(R.id.vErrorLabel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.vErrorLabel).visibility = View.GONE
        }
    }

    /**
     * Reads the current text of each field, and is called on every change through
     * onAnyChangedListener.
     */
    private fun makeModel(): RetailSubscriptionBilling.Model {
        return RetailSubscriptionBilling.Model(
                cardNumber = requireView().findViewById<EditTextWidget>(R.id.vBillingCardNumber).text,
                validThru = requireView().findViewById<EditTextWidget>(R.id.vBillingValidThru).text,
                cvc = requireView().findViewById<EditTextWidget>(R.id.vBillingCvc).text
        )
    }
}
