/*
 * Declares the Retrofit endpoints for login, code confirmation and fetching the profile, along
 * with their Gson request and response models. Each raw method returns the full Response. The
 * extension functions below apply ApiAuthUtils.handleAuthErrors first and ApiUtils.handleErrors
 * second, and only then unwrap the body. login may finish without a usable token, and confirm then
 * exchanges a code for a Confirmation that carries one.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiAuth {
    @POST("auth/login/")
    fun loginRaw(@Body data: LoginData): Single<Response<Confirmation>>

    @POST("auth/login/code/")
    fun confirmRaw(@Body data: ConfirmData): Single<Response<Confirmation>>

    @GET("me/")
    fun getProfileRaw(): Single<Response<Profile>>

    data class ErrorItem(
        @Expose
        @SerializedName("code")
        val code: String,

        @Expose
        @SerializedName("message")
        val message: String
    )

    /**
     * A Throwable that holds server errors, split into general items and items keyed by request
     * field name, so it can travel down the Rx error channel.
     */
    data class Error(
        val common: List<ErrorItem>,
        val byFields: Map<String, List<ErrorItem>>
    ) : Throwable()

    /**
     * Only email is required; password defaults to null and sendShortCode to true, so a request
     * built from just an email sends send_short_code true with no password.
     */
    data class LoginData(
        @Expose
        @SerializedName("email")
        val email: String,

        @Expose
        @SerializedName("password")
        val password: String? = null,

        @Expose
        @SerializedName("send_short_code")
        val sendShortCode: Boolean = true
    )

    data class ConfirmData(
        @Expose
        @SerializedName("email")
        val email: String? = null,

        @Expose
        @SerializedName("code")
        val code: String
    )

    data class Confirmation(
        @Expose
        @SerializedName("token")
        val token: String,

        @Expose
        @SerializedName("user_id")
        val userId: String?,

        @Expose
        @SerializedName("public_id")
        val publicId: String?,

        @Expose
        @SerializedName("locale_url_prefix")
        val localeUrlPrefix: String?
    )
}

fun ApiAuth.login(data: ApiAuth.LoginData): Maybe<ApiAuth.Confirmation> =
    loginRaw(data)
        .compose { ApiAuthUtils.handleAuthErrors(it) }
        .compose { ApiUtils.handleErrors(it) }
        .flatMapMaybe {
            // A missing body or a blank token completes empty instead of failing, so callers can
            // tell a login without a usable token apart from one that returned it.
            val confirmation = it.body()
            if (confirmation != null && confirmation.token.isNotNullOrBlank())
                Maybe.just(confirmation)
            else
                Maybe.empty()
        }

/**
 * Unlike login, this makes no token check: the body is passed on unchanged.
 */
fun ApiAuth.confirm(data: ApiAuth.ConfirmData): Single<ApiAuth.Confirmation> =
    confirmRaw(data)
        .compose { ApiAuthUtils.handleAuthErrors(it) }
        .compose { ApiUtils.handleErrors(it) }
        .map { it.body() }

fun ApiAuth.getProfile(): Single<Profile> =
    getProfileRaw()
        .compose { ApiAuthUtils.handleAuthErrors(it) }
        .compose { ApiUtils.handleErrors(it) }
        .map { it.body() }
