/*
 * Holds the contact form state, mirrors each change to the parent output, and validates phone and
 * email when Next is pressed. onFirstViewAttach seeds the model from output.model.contacts.
 * dataChanged keeps the model, output and errors in step. nextClicked calls output.contactsFilled
 * only when validation finds no error.
 */
package com.jalvenor.melchemistry.ui.retail.subscription.contacts

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.data.terms.TermsManager
import com.jalvenor.melchemistry.ui.retail.RetailAnalytics
import com.jalvenor.melchemistry.util.Emails
import com.jalvenor.melchemistry.util.PhoneNumbers
import moxy.InjectViewState

@InjectViewState
class RetailSubscriptionContactsPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val retail: RetailManager,
    private val terms: TermsManager
) : RetailSubscriptionContacts.Presenter(resources, analytics) {

    /**
     * Mirrors the form; it stays an empty Model until onFirstViewAttach copies the parent's
     * contacts.
     */
    private var model = RetailSubscriptionContacts.Model()
    /**
     * Null means no errors are shown. Only nextClicked sets it, and clearErrors removes one
     * field's error at a time.
     */
    private var errorModel: RetailSubscriptionContacts.ErrorModel? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        model = output.model.contacts
        view.showData(model)
        view.hideProgress()
        updateUi()
    }

    override fun dataChanged(model: RetailSubscriptionContacts.Model) {
        // Equal models are dropped, which stops the echo from showData writing the same text back.
        if (this.model != model) {
            // This must run before this.model is replaced, because clearErrors compares the old
            // model with the new one.
            clearErrors(model)
            this.model = model
            output.contactsChanged(model)
            view.showData(model)
            updateUi()
        }
    }

    /**
     * Clears only the errors of fields that changed. Example: phone and email both flagged, user
     * edits only email, so emailError becomes null and phoneError stays.
     */
    private fun clearErrors(newModel: RetailSubscriptionContacts.Model) {
        val errorModel = this.errorModel
        if (errorModel != null) {
            var newErrorModel = errorModel
            if (model.name != newModel.name) {
                newErrorModel = newErrorModel.copy(nameError = null)
            }
            if (model.phone != newModel.phone) {
                newErrorModel = newErrorModel.copy(phoneError = null)
            }
            if (model.email != newModel.email) {
                newErrorModel = newErrorModel.copy(emailError = null)
            }
            this.errorModel = newErrorModel
        }
    }

    override fun termsClicked() {
        val builder = analytics.event("subscribingTermsAndConditionsTapped")
        RetailAnalytics.putParams(builder, retail).send()
        router.showTerms(terms.getTermsLink())
    }

    override fun nextClicked() {
        val builder = analytics.event("subscribingContactsNextTapped")
        RetailAnalytics.putParams(builder, retail).send()
        errorModel = validate()
        updateUi()
        // On any error it returns before hideKeyboard and contactsFilled, leaving the user on this
        // step.
        if (errorModel != null) {
            return
        }

        view.hideKeyboard()
        output.contactsFilled()
    }

    /**
     * Only phone and email are checked here; name gets no error from this method and is only
     * required to be non-blank by updateUi.
     */
    private fun validate(): RetailSubscriptionContacts.ErrorModel? {
        val isPhoneValid = PhoneNumbers.isValid(model.phone)
        val isEmailValid = Emails.isValid(model.email)
        if (!isPhoneValid || !isEmailValid) {
            return RetailSubscriptionContacts.ErrorModel(
                phoneError = if (!isPhoneValid) resources.getString(R.string.retail_error_invalid_phone) else null,
                emailError = if (!isEmailValid) resources.getString(R.string.retail_error_invalid_email) else null
            )
        }
        return null
    }

    private fun updateUi() {
        // Next is enabled only when all three fields are non-blank; whitespace-only text counts as
        // blank.
        val isNextDisabled = model.name.isBlank() || model.phone.isBlank() || model.email.isBlank()
        view.changeNextButtonEnabled(isNextDisabled.not())
        view.showError(errorModel)
    }
}
