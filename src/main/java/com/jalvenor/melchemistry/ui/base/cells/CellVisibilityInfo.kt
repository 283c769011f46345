/*
 * Pairs a visibility level with the y it was computed from. Callers sort by y, and equality
 * compares both fields.
 */
package com.jalvenor.melchemistry.ui.base.cells

data class CellVisibilityInfo(
    val visibility: CellVisibility,
    val y: Float
)
