/*
 * Shows the support contacts as a bottom-sheet chooser and passes the resulting actions to
 * ExternalRouting. showSupportContacts starts the chooser with three items under REQUEST_SELECT.
 * onActivityResult maps the returned item id back to the matching presenter callback, which in
 * turn calls callPhone, sendEmail or copyText here. The request code and item ids must agree
 * between these two methods.
 */
package com.jalvenor.melchemistry.ui.support

import android.app.Activity
import android.content.Intent
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.support.SupportService
import com.jalvenor.melchemistry.ui.base.bottomsheet.select.BottomSheetSelectActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.util.PhoneNumbers
import com.jalvenor.melchemistry.util.text.Spaces

class SupportRouter(
    fragment: BaseFragment,
    val externalRouting: ExternalRouting,
    val presenter: Support.RouterPresenter
) :
    FragmentRouter(fragment), Support.Router {

    companion object {
        /**
         * Ties the chooser's result back to showSupportContacts; results with any other code are
         * only passed to the superclass.
         */
        private const val REQUEST_SELECT = 1000

        /**
         * Item ids are sent into the chooser and compared with the returned id; each one selects a
         * single presenter callback.
         */
        private const val ITEM_ID_CALL = "call"
        private const val ITEM_ID_WRITE = "write"
        private const val ITEM_ID_COPY = "copy"
    }

    override fun showSupportContacts(support: SupportService) {
        // The number is formatted for the support's country before it is placed in the call label;
        // the raw number is still what gets dialled.
        val phoneNumber = Spaces.makeUnbreakable(
            PhoneNumbers.format(support.phoneNumber, support.country)
        )
        val email = support.email

        startActivityForResult(
            BottomSheetSelectActivity.makeIntent(
                context,
                context.getString(R.string.troubleshooting_contacts),
                *arrayOf(
                    BottomSheetSelectActivity.Item(
                        ITEM_ID_CALL,
                        R.drawable.ic_support_call,
                        context.getString(R.string.troubleshooting_contact_call, phoneNumber)
                    ),
                    BottomSheetSelectActivity.Item(
                        ITEM_ID_WRITE,
                        R.drawable.ic_support_email,
                        context.getString(R.string.troubleshooting_contact_write_mail, email)
                    ),
                    BottomSheetSelectActivity.Item(
                        ITEM_ID_COPY,
                        R.drawable.ic_support_copy,
                        context.getString(R.string.troubleshooting_contact_copy_mail)
                    )
                )
            ),
            REQUEST_SELECT
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SELECT) {
            // A cancelled chooser or a null intent does nothing, and an id that matches none of
            // the three constants falls through the when without action.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = BottomSheetSelectActivity.extractResult(data)

                when (result.id) {
                    ITEM_ID_CALL -> presenter.contactsCallClicked()
                    ITEM_ID_WRITE -> presenter.contactsWriteEmailClicked()
                    ITEM_ID_COPY -> presenter.contactsCopyEmailClicked()
                }
            }
        }

        // Runs for every request code, including REQUEST_SELECT, so the base router still receives
        // the result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun callPhone(phoneNumber: String) {
        externalRouting.dial(context, phoneNumber)
    }

    override fun sendEmail(
        mail: String,
        subject: String
    ) {
        externalRouting.sendEmail(context, mail, subject)
    }

    override fun copyText(text: String) {
        externalRouting.copyText(context, text)
    }
}
