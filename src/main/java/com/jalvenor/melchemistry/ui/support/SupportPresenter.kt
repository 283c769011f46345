/*
 * Turns support-screen taps into router calls, taking the phone number and email from the injected
 * SupportManager. A support tap opens the contacts chooser, and the chosen item comes back through
 * the three contacts callbacks, which dial, compose an email or copy the address.
 */
package com.jalvenor.melchemistry.ui.support

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.support.SupportManager
import moxy.InjectViewState

@InjectViewState
abstract class SupportPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val support: SupportManager
) :
    Support.Presenter(resources, analytics) {

    override fun provideOptions() =
        Support.Options(
            mailSubjectProvider = {
                resources.getString(R.string.profile_contact_mail_subject)
            }
        )

    override fun supportClicked() {
        router.showSupportContacts(support.current)
    }

    override fun contactsCallClicked() {
        router.callPhone(support.phoneNumber)
    }

    override fun contactsWriteEmailClicked() {
        // A fresh Options is built on each call, so the subject is read from resources at the
        // moment of the tap.
        val subject = provideOptions().mailSubjectProvider.invoke()

        router.sendEmail(support.email, subject)
    }

    override fun contactsCopyEmailClicked() {
        router.copyText(support.email)
    }
}
