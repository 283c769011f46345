/*
 * Gson payload for an event: each property maps to a snake_case JSON key through @SerializedName,
 * is marked @Expose, and starts null. The data property holds a free-form JSON object. It can be
 * assigned directly, or set from a JSON string or from an org.json JSONObject.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvenor.melchemistry.util.gson.GsonUtils
import org.json.JSONObject

class ApiEvent {

    @SerializedName("app_bundle_id")
    @Expose
    var appBundleId: String? = null

    @SerializedName("app_version")
    @Expose
    var appVersion: String? = null

    @SerializedName("customer_public_id")
    @Expose
    var customerPublicId: String? = null

    @SerializedName("event")
    @Expose
    var event: String? = null

    @SerializedName("device_id")
    @Expose
    var deviceId: String? = null

    @SerializedName("device_model")
    @Expose
    var deviceModel: String? = null

    @SerializedName("platform")
    @Expose
    var platform: String? = null

    @SerializedName("platform_version")
    @Expose
    var platformVersion: String? = null

    @SerializedName("language")
    @Expose
    var language: String? = null

    @SerializedName("data")
    @Expose
    var data: JsonObject? = null

    fun setData(data: String) {
        // Parses with the shared Gson parser and casts the result, so text whose top level is an
        // array or primitive throws ClassCastException.
        this.data = GsonUtils.parser().parse(data) as JsonObject
    }

    fun setData(data: JSONObject) {
        // Bridges org.json to Gson by serializing to text and reparsing it through the String
        // overload.
        setData(data.toString())
    }
}
