package com.jalvenor.melchemistry.ui.reagentdetails.molecule

/**
 * How the 3D molecule is drawn: balls joined by sticks, or atoms filling their space.
 */
enum class MoleculeMode {
    BallAndStick,
    SpaceFilling
}
