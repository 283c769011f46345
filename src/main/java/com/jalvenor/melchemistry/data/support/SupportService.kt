/*
 * One support contact: the country code matched against the user's country, plus a phone number
 * and an email.
 */
package com.jalvenor.melchemistry.data.support

data class SupportService(
        val country: String,
        val phoneNumber: String,
        val email: String
)
