/*
 * Shows the shipping-address step of a retail subscription as a Moxy MVP view. Any edit to the six
 * text fields is packed into a Model by makeModel and sent to the presenter, and the presenter
 * drives back field data, state-field visibility, the enabled state of Next, progress and
 * per-field errors. The presenter is built with core services, and the router is also given the
 * presenter. The output is the parent fragment's presenter, so this fragment only works inside a
 * RetailSubscriptionFragment. Because every controller is created in onViewCreated, the View
 * methods below must not run before it.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.shipping

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.bottompanel.BottomPanelController
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscriptionFragment
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import kotlinx.android.synthetic.main.fr_retail_subscription_shipping.view.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionShippingFragment : BaseFragment(), RetailSubscriptionShipping.View,
                                           RetailSubscriptionShipping.RouterProvider,
                                           RetailSubscriptionShipping.OutputProvider {

    /**
     * These are assigned only in onViewCreated, so any View method that reaches them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var editTextWidgetsController: EditTextWidgetsController
    private lateinit var maxWidthController: MaxWidthController
    private lateinit var bottomPanelController: BottomPanelController

    @InjectPresenter
    lateinit var presenter: RetailSubscriptionShippingPresenter

    override fun provideLayout(): Int {
        return R.layout.fr_retail_subscription_shipping
    }

    @ProvidePresenter
    fun providePresenter(): RetailSubscriptionShippingPresenter {
        // Moxy reaches this through the generated binder's providePresenter whenever it needs a
        // new presenter instance.
        return RetailSubscriptionShippingPresenter(
            resources,
            core.analytics,
            core.retail,
            core.auth
        )
    }

    override fun provideRouter(): RetailSubscriptionShipping.Router {
        return RetailSubscriptionShippingRouter(
            this,
            app.externalRouting,
            presenter
        )
    }

    override fun provideOutput(): RetailSubscriptionShipping.Output {
        // The cast throws if there is no parent fragment or the parent is of another type.
        return (parentFragment as RetailSubscriptionFragment).presenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Only these six text widgets go to the controller, and the country widget is not among
        // them, so country changes reach the presenter only through countryEditClicked.
        editTextWidgetsController = EditTextWidgetsController(
            scroll = requireView().vScroll,
            widgets = listOf(
                requireView().vShippingFirstName,
                requireView().vShippingSecondName,
                requireView().vShippingAddress,
                requireView().vShippingCity,
                requireView().vShippingState,
                requireView().vShippingPostcode
            )
        )

        // The keyboard's done action and the Next button both call nextClicked, so they share one
        // path.
        editTextWidgetsController.onDoneListener = { presenter.nextClicked() }

        // Every change rebuilds the whole model from all fields rather than sending only the field
        // that changed.
        editTextWidgetsController.onAnyChangedListener = {
            val model = makeModel()
            presenter.dataChanged(model)
        }

        requireView().vNextButton.setOnClickListener { presenter.nextClicked() }

        requireView().vShippingCountry.onEditListener = {
            presenter.countryEditClicked()
        }

        bottomPanelController = BottomPanelController(
            root = requireView().vRoot,
            scroll = requireView().vScroll,
            bottomSpace = requireView().vBottomSpace,
            bottomPanel = requireView().vBottomPanel,
            bottomPanelContent = requireView().vBottomPanelContent
        )

        bottomPanelController.attach()

        // Every direct child of the scroll content is capped at 600 dp, converted to pixels on the
        // current screen.
        maxWidthController = MaxWidthController(
            root = requireView().vScrollContent,
            children = requireView().vScrollContent.children.toList(),
            options = MaxWidthController.Options(
                commonMaxWidth = Dp.toPx(600)
            )
        )

        maxWidthController.attach()

        ToolbarUtils.setToolbarTitle(activity as AppCompatActivity, R.string.retail_subscription_shipping)

    }

    override fun showData(model: RetailSubscriptionShipping.Model) {
        // All programmatic setText calls sit between beginTransaction and endTransaction, so a
        // field added to the model should be set inside this pair.
        editTextWidgetsController.beginTransaction()
        requireView().vShippingFirstName.setText(model.firstName)
        requireView().vShippingSecondName.setText(model.secondName)
        requireView().vShippingAddress.setText(model.address)
        requireView().vShippingCity.setText(model.city)
        requireView().vShippingState.setText(model.state)
        requireView().vShippingPostcode.setText(model.postCode)

        // The country is set on its own widget, which the edit-text controller does not manage.
        requireView().vShippingCountry.country = model.country

        editTextWidgetsController.endTransaction()
    }

    override fun changeStateFieldVisible(visible: Boolean) {
        requireView().vShippingState.isVisible = visible
        // The controller is updated right after the visibility change, so it sees the state
        // field's new visibility.
        editTextWidgetsController.update()

        // Clearing a hidden state field means the next model built by makeModel carries empty text
        // for state.
        if (!visible) {
            requireView().vShippingState.setText("")
        }
    }

    override fun changeNextButtonEnabled(enabled: Boolean) {
        // One flag gates both the keyboard done action and the button, so the two paths never
        // disagree.
        editTextWidgetsController.isDoneEnabled = enabled
        requireView().vNextButton.isEnabled = enabled
    }

    override fun showProgress() {
        editTextWidgetsController.disable()
        // INVISIBLE keeps the checkout panel's space while the spinner shows, and hideProgress
        // uses GONE to remove the spinner's space.
        requireView().vCheckoutPanel.visibility = View.INVISIBLE

        requireView().vProgress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        editTextWidgetsController.enable(false)
        requireView().vCheckoutPanel.visibility = View.VISIBLE

        requireView().vProgress.visibility = View.GONE
    }

    override fun hideKeyboard() {
        editTextWidgetsController.clearFocus()
    }

    override fun showError(error: RetailSubscriptionShipping.ErrorModel?) {
        // Passing null clears every field error, because each safe call then yields null.
        requireView().vShippingFirstName.error = error?.firstNameError
        requireView().vShippingSecondName.error = error?.secondsNameError
        requireView().vShippingAddress.error = error?.addressError
        requireView().vShippingCity.error = error?.cityError
        requireView().vShippingState.error = error?.stateError
        requireView().vShippingPostcode.error = error?.postCodeError
    }

    /**
     * The state field's text is always included, even while hidden, so it is empty after
     * changeStateFieldVisible(false).
     */
    private fun makeModel(): RetailSubscriptionShipping.Model {
        return RetailSubscriptionShipping.Model(
            firstName = requireView().vShippingFirstName.text,
            secondName = requireView().vShippingSecondName.text,
            address = requireView().vShippingAddress.text,
            city = requireView().vShippingCity.text,
            state = requireView().vShippingState.text,
            postCode = requireView().vShippingPostcode.text,

            country = requireView().vShippingCountry.country
        )
    }
}
