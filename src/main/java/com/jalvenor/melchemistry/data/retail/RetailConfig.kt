/*
 * Retail settings: unlock codes each tied to an experiment id, countries, and price text;
 * defaultCountry throws if no country code matches.
 */
package com.jalvenor.melchemistry.data.retail

data class RetailConfig(
    val codes: List<Code>,
    val countries: List<Retail.Country>,
    val defaultCountryCode: String,
    val formattedPrice: String,
) {
    val defaultCountry: Retail.Country
        get() = countries.first { it.code == defaultCountryCode }

    data class Code(
        val code: String,
        val experimentId: Long,
    )
}
