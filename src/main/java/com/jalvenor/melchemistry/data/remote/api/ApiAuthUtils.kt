/*
 * Turns unsuccessful Retrofit responses into failed Singles whose error is parsed from the JSON
 * error body. handleAuthErrors lets successful responses through unchanged. For any other response
 * it reads the error body and passes it to parseErrorBody, which splits the top-level object into
 * non_field_errors and per-field lists built by parseErrorItems.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.google.gson.JsonElement
import com.jalvenor.melchemistry.util.gson.GsonUtils
import io.reactivex.Single
import io.reactivex.SingleSource
import java.io.IOException
import retrofit2.Response

object ApiAuthUtils {

    fun <T> handleAuthErrors(source: Single<Response<T>>): SingleSource<Response<T>> {
        return source.flatMap {
            if (it.isSuccessful) {
                Single.just(it)
            } else {
                // A missing error body arrives here as null, which parseErrorBody turns into a
                // plain IOException.
                Single.error(parseErrorBody(it.errorBody()?.string()))
            }
        }
    }

    private fun parseErrorBody(body: String?): Throwable {
        if (body == null) return IOException("errorBody")
        val json = GsonUtils.parser().parse(body)
        val nonFieldErrors = parseErrorItems(json.asJsonObject.get("non_field_errors"))
        val items = mutableMapOf<String, List<ApiAuth.ErrorItem>>()
        // Every key except non_field_errors becomes a field entry; for example,
        // {"email":[{"code":"c","message":"m"}]} gives items["email"] with one ErrorItem.
        for ((key, value) in json.asJsonObject.entrySet()) {
            if (key == "non_field_errors") continue
            items[key] = parseErrorItems(value)
        }
        return ApiAuth.Error(nonFieldErrors, items)
    }

    private fun parseErrorItems(json: JsonElement?): List<ApiAuth.ErrorItem> {
        // An absent key yields an empty list rather than failing.
        if (json == null) return emptyList()
        return json.asJsonArray
            .map(JsonElement::getAsJsonObject)
            .map {
                ApiAuth.ErrorItem(
                    code = it["code"].asString,
                    message = it["message"].asString
                )
            }
    }
}
