/*
 * Drives a PlayerView for an action-step animation on top of BasePlayerController. The whole view
 * stays transparent until the player renders its first frame, and then it becomes visible and
 * firstFrameRendered is called. A tap on the controls container toggles play and pause and shows a
 * half-white pressed background. Four padding views can be recolored through paddingColor. After
 * the base visibility pass, both progress indicators are hidden.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.Colors

class ActionStepAnimationPlayerController(
    view: PlayerView, videoUrl: String
) : BasePlayerController(
    view, PlayerState(true), videoUrl, true, true
) {

    enum class PaddingsColor { White, Black }

    /**
     * The container may be absent from the layout, which is why every use goes through a safe
     * call.
     */
    private val vControlsContainer = view.findViewById<ClickableFrameLayout>(R.id.vControlsContainer)

    /**
     * These four views are used without null checks when the padding color changes, so the layout
     * must contain all of them.
     */
    private val vPaddings = listOf(
        view.findViewById<View>(R.id.vPadding1),
        view.findViewById<View>(R.id.vPadding2),
        view.findViewById<View>(R.id.vPadding3),
        view.findViewById<View>(R.id.vPadding4)
    )

    // Java-style form of the firstFrameRendered setter, which callers also use.
    fun setFirstFrameRendered(value: (() -> Unit)?) {
        this.firstFrameRendered = value
    }

    /**
     * The renamed setter avoids a JVM clash with the explicit setFirstFrameRendered.
     */
    @set:JvmName("changeFirstFrameRendered")
    var firstFrameRendered: (() -> Unit)? = null

    /**
     * The setter acts only on a change. The initial White paints nothing, so the paddings keep
     * their layout colors until a different value is set.
     */
    // Java-style form of the paddingColor setter, which callers also use.
    fun setPaddingColor(value: PaddingsColor) {
        this.paddingColor = value
    }

    @set:JvmName("changePaddingColor")
    var paddingColor: PaddingsColor = PaddingsColor.White
        set(value) {
            if (field != value) {
                field = value
                // Colors are resolved from the view's context each time the value changes.
                val color = when (value) {
                    PaddingsColor.White -> ContextCompat.getColor(mView.context, R.color.forceWhite)
                    PaddingsColor.Black -> ContextCompat.getColor(mView.context, R.color.forceFullBlack)
                }
                vPaddings.forEach { it.setBackgroundColor(color) }
            }
        }

    init {
        view.setShutterBackgroundColor(Color.TRANSPARENT)

        vControlsContainer?.setBehavior(ClickableBehaviors.background(
            Color.TRANSPARENT,
            Colors.withAlpha(Color.WHITE, 0.5f)
        ))
        vControlsContainer?.setOnClickListener { onControlsContainerClick() }

        // Alpha 0 hides the player until onRenderedFirstFrame sets it to 1; the callback runs
        // after that, and a callback set after the first frame is not called for it.
        view.alpha = 0f
        mPlayer.addVideoListener(object : VideoListener {
            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {}

            override fun onRenderedFirstFrame() {
                view.alpha = 1f
                firstFrameRendered?.invoke()
            }
        })
    }

    override fun onPlayerReady() {
        super.onPlayerReady()

        // Controls are kept on screen once the player is ready.
        showControlsAlways()
    }

    private fun onControlsContainerClick() {
        togglePlayPause()
    }

    override fun updateVisibility() {
        super.updateVisibility()
        // These are hidden after the base pass so they stay hidden whatever the base decided.
        vProgress.isVisible = false
        vLoadingProgress.isVisible = false
    }

    fun prepareForRelease() {
        // The click listener stays attached; only the pressed background is removed and a fixed
        // white background is set.
        vControlsContainer?.setBehavior(null)
        vControlsContainer?.setBackgroundColor(Color.WHITE)
    }
}
