/*
 * Serializes a list of reagent Statement values to a JSON string and parses it back. The TypeToken
 * given to Gson makes each element be built as a Statement.
 */
package com.jalvenor.melchemistry.data.database.converters

import com.google.gson.reflect.TypeToken
import com.jalvenor.melchemistry.data.model.reagent.Statement
import com.jalvenor.melchemistry.util.gson.GsonUtils

class StatementsConverter {
    fun toStatements(value: String): List<Statement> {
        val type = object : TypeToken<List<Statement>>() {}.type
        return GsonUtils.gson().fromJson<List<Statement>>(value, type)
    }

    fun fromStatements(items: List<Statement>): String {
        return GsonUtils.gson().toJson(items)
    }
}
