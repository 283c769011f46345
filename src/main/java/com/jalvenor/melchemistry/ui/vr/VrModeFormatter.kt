/*
 * Maps each VrType to the drawable and string resource shown for it; both functions use exhaustive
 * when blocks, so a new VrType value needs a branch in each.
 */
package com.jalvenor.melchemistry.ui.vr

import android.content.Context

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.vr.VrType

object VrModeFormatter {

    fun iconIdForVrType(context: Context, type: VrType): Int {
        return when (type) {
            VrType.Flat -> R.drawable.ic_vr_mode_3d
            VrType.Vr -> R.drawable.ic_vr_mode_vr
        }
    }

    fun titleForVrType(context: Context, type: VrType) =
            when (type) {
                VrType.Flat -> context.getString(R.string.vr_mode_3d)
                VrType.Vr -> context.getString(R.string.ve_mode_vr)
            }

}
