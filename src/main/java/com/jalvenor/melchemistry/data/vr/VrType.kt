package com.jalvenor.melchemistry.data.vr

/**
 * How a VR lesson is shown: in a headset or flat (3D) on the screen. id is the analytics value.
 */
enum class VrType(val id: String) {
    Flat("flat"),
    Vr("vr")
}
