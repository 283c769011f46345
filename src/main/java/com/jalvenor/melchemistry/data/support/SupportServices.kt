/*
 * Fixed catalogue of support contacts. SupportManager searches all by country and returns default
 * when nothing matches.
 */
package com.jalvenor.melchemistry.data.support

object SupportServices {
    val unitedStates = SupportService("US", "+15555550100", "support@company.example")
    val russian = SupportService("RU", "80000000000", "support@company.example")
    val britan = SupportService("GB", "+442000000000", "support@company.example")
    val chinese = SupportService("CN", "+442000000000", "support@company.example")

    val all = listOf(unitedStates, russian, britan, chinese)
    val default = britan
}
