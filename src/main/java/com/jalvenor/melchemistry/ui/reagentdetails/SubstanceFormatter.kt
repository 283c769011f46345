package com.jalvenor.melchemistry.ui.reagentdetails

import android.content.res.Resources
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.reagent.Statement

/**
 * Formats substance text for the reagent details screen. A newline-separated list of alternative
 * names becomes one comma-joined line. Hazard and precautionary statements become a small HTML
 * fragment, each group titled from a string resource and left out when it has no statements.
 */
internal object SubstanceFormatter {
    /**
     * Null or blank input gives an empty string; otherwise each non-blank line is trimmed and
     * capitalized, so "water\n \n oxidane " gives "Water, Oxidane".
     */
    fun formatOtherNames(value: String?): String =
        if (value.isNullOrBlank()) "" else value
            .split("\n")
            .filter { it.isNotBlank() }
            .map { it.trim().capitalize() }
            .joinToString(separator = ", ")

    /**
     * Hazard statements always come before precautionary ones; when both lists are empty the
     * result is an empty string.
     */
    fun buildHazardInformationHtml(
        resources: Resources,
        hazardStatements: List<Statement>,
        precautionaryStatements: List<Statement>
    ): String = buildString {
        val hazardTitle = resources.getString(R.string.reagent_details_hazard_statements)
        buildStatementsHtml(hazardTitle, hazardStatements)
        val precautionTitle = resources.getString(R.string.reagent_details_precautionary_statements)
        buildStatementsHtml(precautionTitle, precautionaryStatements)
    }

    private fun StringBuilder.buildStatementsHtml(
        title: String,
        statements: List<Statement>
    ) {
        if (statements.isEmpty()) {
            return
        }
        append("<h3>")
        append(title)
        append("</h3>\n")
        // A single statement is written as a bare paragraph; two or more become a bulleted list
        // with one paragraph per item.
        if (statements.size == 1) {
            append("<p>")
            append(statements[0].title)
            append("</p>\n")
        } else {
            append("<ul>\n")
            for (statement in statements) {
                append("<li><p>")
                append(statement.title)
                append("</p></li>\n")
            }
            append("</ul>\n")
        }
    }
}
