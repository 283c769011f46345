package com.jalvenor.melchemistry.data.debug

/**
 * Debug override of one feature: Auto leaves the decision to the remote and local configs.
 */
enum class DebugFeatureState {
    Auto,
    Enabled,
    Disabled
}
