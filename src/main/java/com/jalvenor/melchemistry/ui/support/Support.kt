package com.jalvenor.melchemistry.ui.support

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.support.SupportService
import com.jalvenor.melchemistry.ui.base.mvp.Mvp

/**
 * Contract of the support contacts (call, e-mail, copy e-mail) that several screens embed as a
 * second presenter with its own router.
 */
object Support {

    data class Options(val mailSubjectProvider: () -> String)

    interface View : Mvp.View

    interface RouterProvider {
        fun provideSupportRouter(): Router
    }

    interface Router : Mvp.Router {
        fun showSupportContacts(support: SupportService)
        fun callPhone(phoneNumber: String)
        fun sendEmail(mail: String, subject: String)
        fun copyText(text: String)
    }

    interface RouterPresenter : Mvp.RouterPresenter {
        fun contactsCallClicked()
        fun contactsWriteEmailClicked()
        fun contactsCopyEmailClicked()
    }

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), RouterPresenter {

        abstract fun provideOptions(): Options

        abstract fun supportClicked()

        // The host view provides this router under its own name, next to its main router.
        override fun provideRouter(view: View): Router? =
            (view as? RouterProvider)?.provideSupportRouter()
    }
}
