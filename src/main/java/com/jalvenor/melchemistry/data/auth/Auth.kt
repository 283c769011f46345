/*
 * Defines the value types used around login: session data, login outcomes, the ways to log in, an
 * offline profile and a throwable error hierarchy, plus a length check for email codes.
 */
package com.jalvenor.melchemistry.data.auth

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

object Auth {

    /**
     * The annotation generates the Parcelable code, so a session can travel through Android
     * Bundles and Intents.
     */
    @Parcelize
    data class Data(val token: String, val userId: String, val publicId: String, val localeUrlPrefix: String, val tag: String?) : Parcelable

    enum class LoginResult {
        Completed,
        NeedCode
    }

    sealed class LoginMethod {
        data class Password(val name: String, val password: String?, val tag: String? = null) : LoginMethod()
        data class Email(val email: String, val tag: String? = null) : LoginMethod()
        /**
         * Holds the same fields as Auth.Data, with tag defaulting to null.
         */
        data class Data(val token: String, val userId: String, val publicId: String, val localeUrlPrefix: String, val tag: String? = null) : LoginMethod()
        data class ConfirmationCode(val code: String, val tag: String? = null) : LoginMethod()
        data class ConfirmationEmailCode(val email: String, val code: String, val tag: String? = null) : LoginMethod()
        data class Offline(val localeUrlPrefix: String, val profile: OfflineProfile, val tag: String? = null) : LoginMethod()
    }

    enum class OfflineProfile {
        China
    }

    /**
     * Subclasses carry no message, so callers tell failures apart by type.
     */
    sealed class Error : RuntimeException() {
        class BadEmail : Error()
        class BadPassword : Error()
        class InvalidLogin : Error()
        class RateLimited : Error()
        class BadCode : Error()
        class InvalidCode : Error()
        class BadAuth : Error()
        class PermissionDenied : Error()
    }

    // Email confirmation codes are exactly six characters long.
    fun isEmailCodeValid(code: String): Boolean {
        // Only length is checked, so "abc 12" passes and "12345" fails.
        return code.length == 6
    }


}
