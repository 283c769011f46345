/*
 * Adapts the general support presenter to a single troubleshooting step. It fills the contact mail
 * subject from the step and sends a step-specific analytics event before each support action. Each
 * event carries the same product, experiment and step fields, then the superclass does the actual
 * work.
 */
package com.jalvenor.melchemistry.ui.assistant.troubleshooting

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.support.SupportManager
import com.jalvenor.melchemistry.ui.support.Support
import com.jalvenor.melchemistry.ui.support.SupportPresenter

class TroubleshootingSupportPresenter(
        resources: Resources, analytics: AnalyticManager, support: SupportManager,
        val step: Troubleshooting.StepInfo)
    : SupportPresenter(resources, analytics, support) {

    /**
     * The subject gets the capitalised experiment title and stepNumber + 1. For example, title
     * "mixing" with stepNumber 2 yields the arguments "Mixing" and 3, so stepNumber counts from
     * zero.
     */
    override fun provideOptions(): Support.Options {
        return Support.Options {
            resources.getString(R.string.troubleshooting_contact_mail_subject,
                    step.experimentTitle.capitalize(), step.stepNumber + 1)
        }
    }

    /**
     * The event is sent before delegating, so it goes out ahead of whatever the superclass does
     * for the tap.
     */
    override fun supportClicked() {
        analytics.event("assistantStepTroubleshootingTappedSupport")
                .putString("subscriptionProduct", step.productId)
                .putString("experimentId", step.experimentId)
                .putString("stepNumber", step.stepNumber)
                .send()

        super.supportClicked()
    }

    /**
     * Same three fields as the support tap; only the event name differs, marking the phone action.
     */
    override fun contactsCallClicked() {
        analytics.event("assistantStepTroubleshootingTappedSupportPhone")
                .putString("subscriptionProduct", step.productId)
                .putString("experimentId", step.experimentId)
                .putString("stepNumber", step.stepNumber)
                .send()

        super.contactsCallClicked()
    }

    /**
     * Marks the email-writing action with its own event name before the superclass handles it.
     */
    override fun contactsWriteEmailClicked() {
        analytics.event("assistantStepTroubleshootingTappedSupportEmail")
                .putString("subscriptionProduct", step.productId)
                .putString("experimentId", step.experimentId)
                .putString("stepNumber", step.stepNumber)
                .send()

        super.contactsWriteEmailClicked()
    }

    /**
     * Marks copying the email address, again with the shared product, experiment and step fields.
     */
    override fun contactsCopyEmailClicked() {
        analytics.event("assistantStepTroubleshootingTappedSupportCopyEmail")
                .putString("subscriptionProduct", step.productId)
                .putString("experimentId", step.experimentId)
                .putString("stepNumber", step.stepNumber)
                .send()

        super.contactsCopyEmailClicked()
    }

}
