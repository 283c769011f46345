/*
 * Runs the contact step of the retail subscription flow: a form with name, email and phone fields,
 * a Next button and a terms link, all driven by the Moxy presenter. On every edit, makeModel reads
 * all three fields and passes them to presenter.dataChanged. The presenter answers through the
 * View methods below, which write text, errors, the button state and the progress state. Output
 * comes from the parent RetailSubscriptionFragment's presenter, so this fragment only works nested
 * inside that parent. The controllers are lateinit and set in onViewCreated, so View calls must
 * arrive after that.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.bottompanel.BottomPanelController
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscriptionFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidgetsController
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailSubscriptionContactsFragment :
    BaseFragment(),
    RetailSubscriptionContacts.View,
    RetailSubscriptionContacts.RouterProvider,
    RetailSubscriptionContacts.OutputProvider {

    @InjectPresenter
    lateinit var presenter: RetailSubscriptionContactsPresenter

    /**
     * Moxy reaches this through the PresentersBinder when it needs a new presenter; it wires in
     * resources and the analytics, retail and terms managers from core.
     */
    @ProvidePresenter
    fun providePresenter(): RetailSubscriptionContactsPresenter = RetailSubscriptionContactsPresenter(
        resources,
        core.analytics,
        core.retail,
        core.terms
    )

    /**
     * Set in onViewCreated. Touching it earlier throws UninitializedPropertyAccessException, and
     * every View callback that edits fields depends on it.
     */
    private lateinit var editTextWidgetsController: EditTextWidgetsController
    private lateinit var bottomPanelController: BottomPanelController
    private lateinit var maxWidthController: MaxWidthController

    override fun provideRouter(): RetailSubscriptionContacts.Router = RetailSubscriptionContactsRouter(this, app.externalRouting)
    /**
     * The cast throws if the parent is missing or of another type, so the screen must always be
     * hosted by RetailSubscriptionFragment.
     */
    override fun provideOutput(): RetailSubscriptionContacts.Output {
        val parent = parentFragment as RetailSubscriptionFragment
        return parent.presenter
    }
    override fun provideLayout(): Int = R.layout.fr_retail_subscription_contacts

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vScroll = view.findViewById<NestedScrollView>(R.id.vScroll)

        // The controller gets the scroll view and the three field widgets, and from then on owns
        // their focus, done action and enabled state.
        editTextWidgetsController = EditTextWidgetsController(vScroll, listOf(
            view.findViewById(R.id.vContactsName),
            view.findViewById(R.id.vContactsEmail),
            view.findViewById(R.id.vContactsPhone)
        ))
        // The keyboard's done action goes through the same nextClicked path as the button, so
        // validation happens in one place.
        editTextWidgetsController.onDoneListener = { presenter.nextClicked() }
        // Any single edit rebuilds the whole model from all three fields; the presenter drops
        // models equal to its current one.
        editTextWidgetsController.onAnyChangedListener = {
            val model = makeModel()
            presenter.dataChanged(model)
        }

        view.findViewById<Button>(R.id.vNextButton).setOnClickListener { presenter.nextClicked() }
        view.findViewById<ClickableFrameLayout>(R.id.vTerms).behavior = ClickableBehaviors.childrenAlpha()
        view.findViewById<ClickableFrameLayout>(R.id.vTerms).setOnClickListener { presenter.termsClicked() }
        // The terms string holds HTML and is parsed in compact mode into styled text; the click is
        // handled by the whole vTerms frame, not by spans in the label.
        val termsHtml = getString(R.string.retail_subscription_terms_html)
        val termsLabelText = HtmlCompat.fromHtml(termsHtml, HtmlCompat.FROM_HTML_MODE_COMPACT)
        view.findViewById<TextView>(R.id.vTermsLabel).text = termsLabelText

        // The controller gets root, scroll, spacer, panel and panel content, and attach must run
        // after construction for it to take effect.
        bottomPanelController = BottomPanelController(
            view.findViewById(R.id.vRoot),
            view.findViewById(R.id.vScroll),
            view.findViewById(R.id.vBottomSpace),
            view.findViewById(R.id.vBottomPanel),
            view.findViewById(R.id.vBottomPanelContent)
        )
        bottomPanelController.attach()

        // Caps the scroll content at 600 dp. The child list is copied with toList now, so children
        // added later are not covered.
        maxWidthController = MaxWidthController(
            view.findViewById(R.id.vScrollContent),
            view.findViewById<LinearLayout>(R.id.vScrollContent).children.toList(),
            MaxWidthController.Options(Dp.toPx(600))
        )
        maxWidthController.attach()

        // Assumes the host activity is an AppCompatActivity; any other host fails the cast.
        ToolbarUtils.setToolbarTitle(activity as AppCompatActivity, R.string.retail_subscription_contacts)
    }

    // View
    override fun showData(model: RetailSubscriptionContacts.Model) {
        // The presenter calls this from dataChanged after storing the model. If the set texts fire
        // onAnyChangedListener, makeModel builds an equal model and dataChanged does nothing.
        // Example: typing "Ann" stores "Ann", then writes "Ann" back, and the echo compares equal.
        editTextWidgetsController.beginTransaction()
        // view!! throws if this runs after the view is destroyed.
        view!!.findViewById<EditTextWidget>(R.id.vContactsName).text = model.name
        view!!.findViewById<EditTextWidget>(R.id.vContactsPhone).text = model.phone
        view!!.findViewById<EditTextWidget>(R.id.vContactsEmail).text = model.email
        editTextWidgetsController.endTransaction()
    }

    /**
     * Gates both the keyboard done action and the Next button, so neither can start nextClicked
     * while a field is blank.
     */
    override fun changeNextButtonEnabled(enabled: Boolean) {
        editTextWidgetsController.isDoneEnabled = enabled
        view!!.findViewById<Button>(R.id.vNextButton).isEnabled = enabled
    }

    /**
     * The checkout panel goes INVISIBLE rather than GONE, so it keeps its space while the progress
     * bar shows.
     */
    override fun showProgress() {
        editTextWidgetsController.disable()
        view!!.findViewById<LinearLayout>(R.id.vCheckoutPanel).visibility = View.INVISIBLE
        view!!.findViewById<ProgressBar>(R.id.vProgress).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        editTextWidgetsController.enable(false)
        view!!.findViewById<LinearLayout>(R.id.vCheckoutPanel).visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(R.id.vProgress).visibility = View.GONE
    }

    /**
     * A null error model passes null to each field, which clears all three errors at once.
     */
    override fun showError(error: RetailSubscriptionContacts.ErrorModel?) {
        view!!.findViewById<EditTextWidget>(R.id.vContactsName).setError(error?.nameError)
        view!!.findViewById<EditTextWidget>(R.id.vContactsPhone).setError(error?.phoneError)
        view!!.findViewById<EditTextWidget>(R.id.vContactsEmail).setError(error?.emailError)
    }

    /**
     * Clearing focus is how the controller drops the keyboard here.
     */
    override fun hideKeyboard() {
        editTextWidgetsController.clearFocus()
    }

    /**
     * Reads the current text of each widget at call time, so it needs a live view.
     */
    private fun makeModel() = RetailSubscriptionContacts.Model(
        name = view!!.findViewById<EditTextWidget>(R.id.vContactsName).text,
        phone = view!!.findViewById<EditTextWidget>(R.id.vContactsPhone).text,
        email = view!!.findViewById<EditTextWidget>(R.id.vContactsEmail).text
    )
}
