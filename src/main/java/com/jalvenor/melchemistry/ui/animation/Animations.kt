/*
 * Holds shared durations and interpolators for showing, hiding and changing views, plus a check of
 * whether the system lets animators run.
 */
package com.jalvenor.melchemistry.ui.animation

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

object Animations {

    const val showDuration = 225L
    val showInterpolator: Interpolator = LinearOutSlowInInterpolator()

    const val hideDuration = 195L
    val hideInterpolator: Interpolator = FastOutLinearInInterpolator()

    val changeDuration = 200L
    val changeInterpolator: Interpolator = FastOutSlowInInterpolator()

    /**
     * Before API 26 it reads the global animator duration scale, treating a missing setting as 1
     * and only a scale of exactly 0 as disabled.
     */
    fun areAnimatorsEnabled(context: Context) =
        if (Build.VERSION.SDK_INT >= 26) ValueAnimator.areAnimatorsEnabled()
        else Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    fun areAnimatorsDisabled(context: Context) = !areAnimatorsEnabled(context)
}
