/*
 * Routes the VR screen's navigation from a fragment: it opens the type picker, sign-in prompt,
 * install sheet, store, web pages and VR URLs, and turns the two activity results back into
 * presenter calls. Each request code ties a startActivityForResult call to the branch of
 * onActivityResult that decodes it, and results with another code, a non-OK status or null data
 * are ignored here once the base class has seen them.
 */
package com.jalvenor.melchemistry.ui.vr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.MessageQueue

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.vr.VrAppManager
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.base.bottomsheet.select.BottomSheetSelectActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.ui.vr.install.InstallVr
import com.jalvenor.melchemistry.ui.vr.instructions.VrInstructions
import com.jalvenor.melchemistry.ui.vr.signin.VrSignIn

class VrRouter(fragment: BaseFragment,
               val presenter: Vr.Presenter,
               val externalRouting: ExternalRouting,
               val vrApp: VrAppManager
) : FragmentRouter(fragment), Vr.Router {

    companion object {
        /**
         * Distinct values let onActivityResult tell the type picker's result from the sign-in
         * prompt's.
         */
        private const val REQUEST_VR_TYPE = 1201
        private const val REQUEST_SIGN_IN = 1202
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VR_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            val item = BottomSheetSelectActivity.extractResult(data)
            // The item id is the enum name set in showVrTypeSelector, so valueOf maps it back; an
            // id with no matching constant throws IllegalArgumentException.
            val vr = VrType.valueOf(item.id)
            presenter.vrTypeSelected(vr)
        }
        if (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK && data != null) {
            // A missing "result" extra is treated as an error rather than skipped.
            val result = data.getParcelableExtra<VrSignIn.Result>("result") ?: throw IllegalArgumentException()
            when (result) {
                VrSignIn.Result.SignIn -> presenter.signInConfirmed()
                VrSignIn.Result.Skip -> presenter.signInSkipped()
            }
        }
    }

    override fun showVrTypeSelector(types: Array<VrType>) {
        // Each type becomes a selectable item whose id is its enum name, with icon and title from
        // VrModeFormatter, kept in the order of the given array.
        val items = types.map {
            BottomSheetSelectActivity.Item(it.name,
                    VrModeFormatter.iconIdForVrType(context, it),
                    VrModeFormatter.titleForVrType(context, it))
        }.toTypedArray()
        val intent = BottomSheetSelectActivity.makeIntent(context,
                context.getString(R.string.extensions_vr_lessons_open),
                *items)
        // Start the selector once the main looper has gone idle
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                startActivityForResult(intent, REQUEST_VR_TYPE)
                // Returning false removes the idle handler, so the selector opens once rather than
                // on every idle pass.
                return false
            }
        })
    }

    override fun openInstallVr() {
        startActivity(InstallVr.newIntent(context))
    }

    override fun openGooglePlay(packageName: String) {
        externalRouting.openGooglePlay(context, packageName)
    }

    override fun openWeb(url: String) {
        externalRouting.openUrlInTab(context, url)
    }

    override fun openVrUrl(url: String, showInstructions: Boolean) {
        // With instructions, the URL goes to the instructions screen first; otherwise it is handed
        // straight to external routing.
        if(showInstructions) {
            startActivity(VrInstructions.newIntent(context, url))
        } else {
            externalRouting.openUrl(context, url)
        }
    }

    override fun showPleaseSignIn() {
        startActivityForResult(VrSignIn.newIntent(context), REQUEST_SIGN_IN)
    }

    override fun openSignInByEmail() {
        startActivity(AuthLoginEmail.newIntent(context))
    }

    override fun openSignInByCode() {
        startActivity(AuthCode.newIntent(context))
    }

}
