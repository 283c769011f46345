/*
 * Declares a Retrofit endpoint that posts a retail signup form as a request body and returns the
 * raw HTTP Response inside an RxJava Single; SignupData carries the form, with each Kotlin
 * property sent under its snake_case key.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiRetail {

    /**
     * Returns the whole Response rather than the body, so the signup extension can check errors
     * before it unwraps the body.
     */
    @POST("auth/retail-signup/")
    fun signupRaw(
        @Body data: SignupData
    ): Single<Response<ApiAuth.Confirmation>>

    data class SignupData(
        @Expose @SerializedName("first_name") val firstName: String,
        @Expose @SerializedName("email") val email: String,
        @Expose @SerializedName("phone") val phone: String,
        @Expose @SerializedName("delivery_first_name") val deliveryFirstName: String,
        @Expose @SerializedName("delivery_last_name") val deliveryLastName: String,
        @Expose @SerializedName("address") val address: String,
        @Expose @SerializedName("city") val city: String,
        @Expose @SerializedName("state") val state: String,
        @Expose @SerializedName("postcode") val postcode: String,
        @Expose @SerializedName("country") val country: String,
        @Expose @SerializedName("qr_code") val qrCode: String
    )

}
