/*
 * Identifies a feature by its string id; equality compares only that id.
 */
package com.jalvenor.melchemistry.data.feature

data class Feature(val id: String)
