/*
 * Sends the profile screen's actions to other screens. Most actions start an activity built by
 * that screen's newIntent, links go through externalRouting, and code entry is handed to
 * codeRouter. Logout is the one screen launched for a result. onActivityResult reads that result
 * and tells the presenter when sign-out has finished.
 */
package com.jalvenor.melchemistry.ui.profile

import android.app.Activity
import android.content.Intent

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.local.WebLink
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.ui.Main
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.logout.AuthLogout
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.boxdetails.BoxDetails
import com.jalvenor.melchemistry.ui.code.CodeRouter
import com.jalvenor.melchemistry.ui.debug.Debug
import com.jalvenor.melchemistry.ui.orders.Orders
import com.jalvenor.melchemistry.ui.profile.starterkit.StarterKit
import com.jalvenor.melchemistry.ui.profile.vrheadset.VrHeadset
import com.jalvenor.melchemistry.ui.retail.subscription.RetailSubscription
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.ui.routing.SiteUrls

class AuthProfileRouter(
    fragment: BaseFragment,
    val presenter: AuthProfile.RouterPresenter,
    val externalRouting: ExternalRouting,
    val codeRouter: CodeRouter)
    : FragmentRouter(fragment), AuthProfile.Router {

    override fun showSignInByEmail() = startActivity(AuthLoginEmail.newIntent(context))

    override fun showSignInByCode() = startActivity(AuthCode.newIntent(context))

    /**
     * Launched for a result, unlike the other screens, so that onActivityResult can learn whether
     * the logout screen finished successfully.
     */
    override fun showSignOut() = startActivityForResult(AuthLogout.newIntent(context), REQUEST_SIGN_OUT)

    override fun showSubscribe() = externalRouting.openUrlInTab(context, SiteUrls.subscription(null))

    /**
     * The terms button label is passed to openWebLink together with the link.
     */
    override fun showTerms(link: WebLink) = externalRouting.openWebLink(
        context, link, context.getString(R.string.profile_button_terms))

    override fun showMain() {
        with(Main.newIntent(context)) {
            // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, this
            // profile screen included. Main then starts as the only activity, so Back cannot
            // return here.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(this)
        }
        // Passing 0 for both animations turns off the transition, so the switch to Main happens
        // without animation.
        activity.overridePendingTransition(0, 0)
    }

    override fun showAllBoxes() = startActivity(Orders.newIntent(context))

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only RESULT_OK from the logout screen counts as a completed sign-out. A cancel or
            // any other result code leaves the presenter untouched.
            REQUEST_SIGN_OUT -> if (resultCode == Activity.RESULT_OK) presenter.signOutCompleted()
        }
        // Runs for every request code, sign-out included, after this router's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showBox(box: Box, parcel: Profile.Parcel) {
        startActivity(BoxDetails.newIntent(context, box, parcel))
    }

    override fun showStarterKit(parcel: Profile.Parcel) {
        startActivity(StarterKit.newIntent(context, parcel))
    }

    override fun showVrHeadset(parcel: Profile.Parcel) {
        startActivity(VrHeadset.newIntent(context, parcel))
    }

    override fun showEnterCode() {
        codeRouter.showCodeScanner(false)
    }

    override fun showRetailSubscribe() = startActivity(RetailSubscription.newIntent(context))

    override fun showDebug() = startActivity(Debug.newIntent(context))

    companion object {

        // Identifies the logout screen's result in onActivityResult, so it must differ from other
        // request codes this fragment receives.
        private const val REQUEST_SIGN_OUT = 200
    }
}
