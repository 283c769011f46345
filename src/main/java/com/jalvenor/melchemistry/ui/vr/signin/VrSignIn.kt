package com.jalvenor.melchemistry.ui.vr.signin

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import kotlinx.android.parcel.Parcelize

/**
 * The sheet that asks a signed-out user to sign in before VR opens; it returns a [Result].
 */
object VrSignIn {

    fun newIntent(context: Context): Intent = Intent(context, VrSignInActivity::class.java)

    sealed class Result : Parcelable {
        @Parcelize
        object SignIn : Result()

        @Parcelize
        object Skip : Result()
    }

    interface View : Mvp.View

    interface Router : Mvp.Router {
        fun finishWithSkip()

        fun finishWithSignIn()
    }

    interface RouterProvider : Mvp.RouterProvider<Router>
}
