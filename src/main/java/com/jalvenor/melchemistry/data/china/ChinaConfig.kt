/*
 * Settings read from a raw resource that drive region guessing and the offline login used to
 * unlock.
 */
package com.jalvenor.melchemistry.data.china

import com.jalvenor.melchemistry.data.auth.Profile

data class ChinaConfig(
    val languages: List<String>,
    val countries: List<String>,
    val serverLocales: List<String>,
    val localeUrlPrefix: String,
    val profile: Profile,
)
