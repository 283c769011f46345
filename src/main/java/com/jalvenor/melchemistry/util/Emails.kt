package com.jalvenor.melchemistry.util

import android.util.Patterns

object Emails {
    fun isValid(email: String?): Boolean =
        email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
