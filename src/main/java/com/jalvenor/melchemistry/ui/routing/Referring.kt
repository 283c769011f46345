/*
 * Turns a referral JSON object into a target name and the DeepLink it leads to, returning null
 * when the target maps to no route.
 */
package com.jalvenor.melchemistry.ui.routing

import org.json.JSONObject

object Referring {
  data class Params(
      val target: String,
      val link: DeepLink
  )

  fun parseParams(json: JSONObject, matchGuaranteed: Boolean): Params? {
    val target = parseTarget(json) ?: return null
    val link = parseRoute(target, json, matchGuaranteed) ?: return null
    return Params(target, link)
  }

  fun parseTarget(json: JSONObject) = json.optString("target")

  fun parseRoute(
    target: String,
    json: JSONObject,
    matchGuaranteed: Boolean,
  ): DeepLink? {
    when (target) {
      "login"         -> {
        val code = json.optString("code")
        val positionId = json.optString("box").toLongOrNull()
        // For example, code "abc", box "42" and matchGuaranteed true give
        // ConfirmAuthAndShowBox("abc", 42); a non-numeric box gives AuthConfirmation; without
        // matchGuaranteed the result is always Login.
        return if (!code.isNullOrBlank() && matchGuaranteed && positionId != null) {
          DeepLink.ConfirmAuthAndShowBox(code, positionId)
        } else if (!code.isNullOrBlank() && matchGuaranteed) {
          DeepLink.AuthConfirmation(code)
        } else {
          DeepLink.Login
        }
      }
      "retail_unlock" -> {
        val code = json.optString("retail_code")
        return DeepLink.CodeUnlock(code)
      }
    }
    return null
  }
}
