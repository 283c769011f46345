/*
 * Defines the login screen's contract and its launch options. newIntent puts an Options parcel
 * under KEY_OPTIONS. Options picks which sign-in methods to offer, a default email and an optional
 * completion deep link. The view gets one add call per method, and each call is stored in the view
 * state so a recreated view sees it again.
 */
package com.jalvenor.melchemistry.ui.auth.login

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Parcelable
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.auth.code.AuthCode
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmail
import com.jalvenor.melchemistry.ui.auth.login.password.AuthLoginPassword
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.routing.DeepLink
import kotlinx.android.parcel.Parcelize
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object AuthLogin {

    const val KEY_OPTIONS = "options"

    /**
     * This order is the default for Options.methods and is kept by allMethodsExcept.
     */
    val allMethods: List<Method> = listOf(Method.Email, Method.Password, Method.Code)

    fun newIntent(
        context: Context,
        options: Options = Options()
    ): Intent {
        return Intent(context, AuthLoginActivity::class.java).apply {
            putExtra(KEY_OPTIONS, options)
        }
    }

    /**
     * Example: allMethodsExcept(Password) returns [Email, Code], keeping the order of allMethods.
     */
    fun allMethodsExcept(excepted: Method): List<Method> {
        return allMethods.filter {
            it != excepted
        }
    }

    interface View : Mvp.View {

        /**
         * AddToEndSingle keeps only the latest call of this method in the state.
         */
        @StateStrategyType(AddToEndSingleStrategy::class)
        fun addCodeMethod(options: AuthCode.Options)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun addPasswordMethod(options: AuthLoginPassword.Options)

        @StateStrategyType(AddToEndSingleStrategy::class)
        fun addEmailMethod(options: AuthLoginEmail.Options)
    }

    interface Router : Mvp.Router

    interface RouterProvider : Mvp.RouterProvider<Router>

    interface BackPressedSupport {

        fun onBackPressed(): Boolean
    }

    interface ViewPresenter : Mvp.ViewPresenter<View>

    abstract class Presenter(
        resources: Resources,
        analytics: AnalyticManager
    ) : Mvp.Presenter<View, Router>(resources, analytics), ViewPresenter

    enum class Method {

        Email, Password, Code;
    }

    /**
     * Parcelable so it can travel as the intent extra; the defaults give all three methods, an
     * empty email and no link.
     */
    @Parcelize
    data class Options(
        val methods: List<Method> = allMethods,
        val defaultEmail: String = "",
        val completionLink: DeepLink? = null
    ) : Parcelable
}
