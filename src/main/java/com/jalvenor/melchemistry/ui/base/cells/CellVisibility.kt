package com.jalvenor.melchemistry.ui.base.cells

/**
 * How much of a list cell shows inside its parent.
 */
enum class CellVisibility {
    Hidden,
    LessHalfVisible,
    MoreHalfVisible,
    FullVisible
}
