package com.jalvenor.melchemistry.util

import android.telephony.PhoneNumberUtils
import android.util.Patterns

object PhoneNumbers {

    /**
     * Formatted by the rules of the given country (ISO code such as "US"); a number that cannot be
     * formatted is returned as it is, null as "".
     */
    fun format(phone: String?, countryIso: String?): String {
        phone ?: return ""
        return PhoneNumberUtils.formatNumber(phone, countryIso ?: "") ?: phone
    }

    fun isValid(phone: String?): Boolean =
        phone != null && Patterns.PHONE.matcher(phone).matches()
}
