/*
 * Creates the shared Gson instances and JsonParser the first time each is asked for, then keeps
 * and returns them. gson() handles only sealed classes, while requestGson() also uses only @Expose
 * fields, fills null non-nullable properties and applies a fixed date pattern.
 */
package com.jalvenor.melchemistry.util.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

object GsonUtils {

    private var sGson: Gson? = null
    private var sRequestGson: Gson? = null
    private var sParser: JsonParser ? = null

    fun gson(): Gson {
        if (sGson == null) {
            sGson = GsonBuilder()
                .registerTypeAdapterFactory(GsonSealedClassAdapterFactory())
                .create()
        }

        return sGson!!
    }

    fun requestGson(): Gson {
        if (sRequestGson == null) {
            sRequestGson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapterFactory(GsonSealedClassAdapterFactory())
                .registerTypeAdapterFactory(GsonNotNullableAdapterFactory())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'")
                .create()
        }

        return sRequestGson!!
    }

    fun parser(): JsonParser {
        if (sParser == null) {
            sParser = JsonParser()
        }

        return sParser!!
    }
}
