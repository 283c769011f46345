/*
 * Lays out an assistant step as a card with switchable image or video media, an optional top
 * panel, scrollable text and an actions view that lives in one of two places. The init block
 * inflates a phone or tablet layout, wires a ScrollController to the scroll views, reads XML
 * attributes through the same setters code uses, and registers size callbacks. Whenever watched
 * views resize, updateActionLayout decides whether the actions fit inline under the text or belong
 * in the floating actions container, and isActionNearText records which one holds them. Views are
 * looked up by id on demand, so the inflated layout must define every id used here.
 */
package com.jalvenor.melchemistry.ui.assistant.steps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space

import androidx.cardview.widget.CardView
import androidx.core.view.isVisible

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.assistant.steps.common.ScrollController
import com.jalvenor.melchemistry.ui.widget.aspect.Aspect
import com.jalvenor.melchemistry.ui.widget.aspect.AspectLayout
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.ViewSize

class StepLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Sentinel for setActionsContentLayoutCornerRadiusPx: updateActionsContentCorners then
         * uses half the actions content height instead of a fixed radius.
         */
        const val HALF_OF_WIDTH_CORNER_RADIUS = -1f
    }

    /**
     * Built in init from views of the inflated layout, so it cannot exist before inflation.
     */
    private val scrollController: ScrollController
    private var actionContainerCornerRadius = HALF_OF_WIDTH_CORNER_RADIUS
    private var videoContent: View? = null
    var imageContent: View? = null
        set(value) {
            if (field != value) {
                // The equality check means assigning the same view again does nothing, rather than
                // removing and re-adding it.
                field?.let { findViewById<FrameLayout>(R.id.vImageContainer).removeView(it) }
                field = value
                field?.let { findViewById<FrameLayout>(R.id.vImageContainer).addView(it) }
            }
        }
    var textContent: View? = null
        set(value) {
            if (field != value) {
                field?.let { findViewById<LinearLayout>(R.id.vTextContainer).removeView(it) }
                field = value
                field?.let { findViewById<LinearLayout>(R.id.vTextContainer).addView(it) }
            }
        }
    var actionsContent: View? = null
        set(value) {
            if (field != value) {
                // Removes the old view from whichever parent holds it, since it may sit in
                // actionInTextLayout or in the actions container.
                field?.let { (it.parent as? ViewGroup)?.removeView(it) }
                field = value
                // A new view goes where the current placement says, so replacing actions while
                // they are inline keeps them inline.
                field?.let {
                    (if (isActionNearText) actionInTextLayout else findViewById<RoundedFrameLayout>(R.id.vActionsContainer)).addView(it)
                }
            }
        }
    private var topPanelContent: View? = null
    /**
     * True while actions sit under the text; updateActionLayout flips it and the actionsContent
     * setter reads it.
     */
    private var isActionNearText = false
    /**
     * Gap inserted above the inline actions; its height also counts in the move-inline threshold.
     */
    private var actionInTextSpace: Space
    private var actionInTextLayout: FrameLayout

    enum class Media { Image, Video }

    /**
     * The initializer does not run the setter, so init calls updateCurrentMedia itself to apply
     * the default.
     */
    var currentMedia = Media.Image
        set(value) {
            if (field != value) {
                field = value
                updateCurrentMedia()
            }
        }

    var mediaAspect: Aspect
        get() = findViewById<AspectLayout>(R.id.vMediaContainer).aspect
        set(mediaAspect) {
            findViewById<AspectLayout>(R.id.vMediaContainer).aspect = mediaAspect
        }

    var alignTextCenterInLandscapeIfCan: Boolean
        get() = scrollController.alignCenterInLandscapeIfCan
        set(alignTextCenterInLandscapeIfCan) {
            scrollController.alignCenterInLandscapeIfCan = alignTextCenterInLandscapeIfCan
        }

    init {
        // Both inline holders are built before inflation so they exist before any setter or size
        // callback can use them.
        actionInTextSpace = Space(context)
        actionInTextSpace.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, Dp.toPx(14)
        )

        actionInTextLayout = FrameLayout(context)
        actionInTextLayout.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(Dp.toPx(4), 0, Dp.toPx(4), 0)
        }

        // Both layouts must provide the same view ids, since the rest of the class finds views
        // only by id.
        val layout = if (Ui.isTablet()) {
            R.layout.w_step_layout_tablet
        } else {
            R.layout.w_step_layout
        }
        LayoutInflater.from(context).inflate(layout, this, true)
        scrollController = ScrollController(
            findViewById<ScrollView>(R.id.vScroll),
            findViewById<LinearLayout>(R.id.vScrollContent),
            findViewById<Space>(R.id.vTopSpace),
            findViewById<View>(R.id.vToolbarDivider),
            findViewById<Space>(R.id.vBottomSpace),
            findViewById<RoundedFrameLayout>(R.id.vActionsContainer)
        ).also { it.attach() }
        // Each content id defaults to -1, which the set*LayoutId methods treat as no content and
        // clear the slot.
        val vIncoming = context.obtainStyledAttributes(attrs, R.styleable.StepLayout)
        setVideoContentLayoutId(vIncoming.getResourceId(R.styleable.StepLayout_videoContentLayoutId, -1))
        setImageContentLayoutId(vIncoming.getResourceId(R.styleable.StepLayout_imageContentLayoutId, -1))
        setTextContentLayoutId(vIncoming.getResourceId(R.styleable.StepLayout_textContentLayoutId, -1))
        setActionsContentLayoutId(vIncoming.getResourceId(R.styleable.StepLayout_actionsContentLayoutId, -1))
        // Falls back to the aspect the inflated layout already holds, so a missing attribute keeps
        // it.
        val aspectIndex = vIncoming.getInt(R.styleable.StepLayout_mediaAspect, mediaAspect.index)
        mediaAspect = Aspect.byIndex(aspectIndex)
        alignTextCenterInLandscapeIfCan = vIncoming.getBoolean(
            R.styleable.StepLayout_alignTextCenterInLandscapeIfCan, alignTextCenterInLandscapeIfCan
        )
        // Attributes are read before this point; the TypedArray must not be used after recycling.
        vIncoming.recycle()

        // Any resize of the scroll view, its content, the text or the actions container can change
        // whether actions fit inline, so each one triggers a re-check.
        ViewSize.whenChangedAny(arrayOf<View>(
            findViewById<ScrollView>(R.id.vScroll), findViewById<LinearLayout>(R.id.vScrollContent),
            findViewById<LinearLayout>(R.id.vTextContainer), findViewById<RoundedFrameLayout>(R.id.vActionsContainer)
        )) {
            updateActionLayout()
        }

        // Keeps the half-height radius in step with the actions' size.
        ViewSize.whenChanged(findViewById<RoundedFrameLayout>(R.id.vActionsContainer)) {
            updateActionsContentCorners()
        }

        // Applies the default media, since the currentMedia setter runs only on a change.
        updateCurrentMedia()
    }

    // Moves the actions below the text when everything fits into the scroll view,
    // and back into the floating actions container when it no longer does.
    private fun updateActionLayout() {
        val actionsContent = actionsContent ?: return
        // Tablets add 20 dp padding to both thresholds; phones add none.
        val extraHeight = if (Ui.isTablet()) Dp.toPx(20) else 0
        val extraHeightLandscape = if (Ui.isTablet()) Dp.toPx(20) else 0
        // Height needed to move actions inline: scroll content plus, in landscape, the top panel,
        // plus the gap, the actions with their vertical margins and 24 dp.
        val actionsContentHeight = extraHeight + findViewById<LinearLayout>(R.id.vScrollContent).height +
                (if (Ui.isLandscape()) findViewById<FrameLayout>(R.id.vTopPanelContainer).height else 0) +
                actionInTextSpace.layoutParams.height +
                actionsContent.height +
                ((actionsContent.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) +
                ((actionsContent.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                Dp.toPx(24)

        // The threshold to move back leaves out the gap and actions, so there is a band where
        // neither branch fires. With content 600, gap 40, actions 120, no margins and 70 for the
        // 24 dp term, actions move inline at a scroll height of 830 or more and move out only
        // below 670.
        val actionsContentHeightLandscape = extraHeightLandscape + findViewById<LinearLayout>(R.id.vScrollContent).height +
                (if (Ui.isLandscape()) findViewById<FrameLayout>(R.id.vTopPanelContainer).height else 0) +
                Dp.toPx(24)
        if (!isActionNearText && findViewById<ScrollView>(R.id.vScroll).height >= actionsContentHeight) {
            // The view leaves its old parent first, since an Android view can have only one
            // parent.
            findViewById<RoundedFrameLayout>(R.id.vActionsContainer).removeView(actionsContent)
            // The gap is added before the holder so it sits between the text and the actions.
            findViewById<LinearLayout>(R.id.vTextContainer).addView(actionInTextSpace)
            findViewById<LinearLayout>(R.id.vTextContainer).addView(actionInTextLayout)
            actionInTextLayout.addView(actionsContent)
            isActionNearText = true
        } else if (isActionNearText && findViewById<ScrollView>(R.id.vScroll).height < actionsContentHeightLandscape) {
            // Undoes the inline move in reverse order, then returns the actions to the floating
            // container.
            actionInTextLayout.removeView(actionsContent)
            findViewById<LinearLayout>(R.id.vTextContainer).removeView(actionInTextLayout)
            findViewById<LinearLayout>(R.id.vTextContainer).removeView(actionInTextSpace)
            isActionNearText = false
            findViewById<RoundedFrameLayout>(R.id.vActionsContainer).addView(actionsContent)
        }
    }

    fun getTopPanelContent(): View? {
        return topPanelContent
    }

    /**
     * Same replace rule as the other slots; in landscape the panel's height counts toward the
     * action thresholds.
     */
    fun setTopPanelContent(topPanelContent: View?) {
        if (this.topPanelContent != topPanelContent) {
            this.topPanelContent?.let { findViewById<FrameLayout>(R.id.vTopPanelContainer).removeView(it) }
            this.topPanelContent = topPanelContent
            this.topPanelContent?.let { findViewById<FrameLayout>(R.id.vTopPanelContainer).addView(it) }
        }
    }

    fun setTopPanelContentLayoutId(topPanelContentLayoutId: Int) {
        setTopPanelContent(
            if (topPanelContentLayoutId == -1) {
                null
            } else {
                // Inflated with attachToRoot false so layout params come from the container while
                // the setter does the attaching.
                LayoutInflater.from(context).inflate(
                    topPanelContentLayoutId, findViewById<FrameLayout>(R.id.vTopPanelContainer), false
                )
            }
        )
    }

    fun getVideoContent(): View? {
        return videoContent
    }

    fun setVideoContent(videoContent: View?) {
        if (this.videoContent != videoContent) {
            this.videoContent?.let { findViewById<AspectLayout>(R.id.vVideoContainer).removeView(it) }
            this.videoContent = videoContent
            this.videoContent?.let { findViewById<AspectLayout>(R.id.vVideoContainer).addView(it) }
        }
    }

    /**
     * -1 clears the slot; any other id is inflated against the video container and attached by
     * setVideoContent.
     */
    fun setVideoContentLayoutId(videoContentLayoutId: Int) {
        if (videoContentLayoutId == -1) {
            setVideoContent(null)
        } else {
            val videoContentView = LayoutInflater.from(context).inflate(
                videoContentLayoutId, findViewById<AspectLayout>(R.id.vVideoContainer), false
            )
            setVideoContent(videoContentView)
        }
    }

    fun setImageContentLayoutId(imageContentLayoutId: Int) {
        if (imageContentLayoutId == -1) {
            imageContent = null
        } else {
            val imageContentView = LayoutInflater.from(context).inflate(
                imageContentLayoutId, findViewById<FrameLayout>(R.id.vImageContainer), false
            )
            imageContent = imageContentView
        }
    }

    fun setTextContentLayoutId(textContentLayoutId: Int) {
        if (textContentLayoutId == -1) {
            textContent = null
        } else {
            val textContentView = LayoutInflater.from(context).inflate(
                textContentLayoutId, findViewById<LinearLayout>(R.id.vTextContainer), false
            )
            textContent = textContentView
        }
    }

    /**
     * The new view is attached by the actionsContent setter, inline or floating depending on the
     * current placement.
     */
    fun setActionsContentLayoutId(actionsContentLayoutId: Int) {
        if (actionsContentLayoutId == -1) {
            actionsContent = null
        } else {
            val actionsContentView = LayoutInflater.from(context).inflate(
                actionsContentLayoutId, findViewById<RoundedFrameLayout>(R.id.vActionsContainer), false
            )
            actionsContent = actionsContentView
        }
    }

    /**
     * Pass HALF_OF_WIDTH_CORNER_RADIUS to follow the content height, or a pixel value for a fixed
     * radius.
     */
    fun setActionsContentLayoutCornerRadiusPx(cornerRadiusPx: Float) {
        actionContainerCornerRadius = cornerRadiusPx
        updateActionsContentCorners()
    }

    private fun updateActionsContentCorners() {
        val actionsContent = actionsContent ?: return
        // Radius is half the actions content height, so content 48 px tall gets a 24 px radius and
        // round ends.
        if (actionContainerCornerRadius == HALF_OF_WIDTH_CORNER_RADIUS) {
            val actionContainerHeight = actionsContent.height
            findViewById<RoundedFrameLayout>(R.id.vActionsContainer).cornerRadius =
                actionContainerHeight / 2.toFloat()
        } else {
            findViewById<RoundedFrameLayout>(R.id.vActionsContainer).cornerRadius = actionContainerCornerRadius
        }
    }


    /**
     * Image mode shows the image container and lifts the card by 6 dp; video mode hides the image
     * and drops the elevation to zero.
     */
    private fun updateCurrentMedia() {
        when (currentMedia) {
            Media.Image -> {
                findViewById<FrameLayout>(R.id.vImageContainer).isVisible = true
                findViewById<AspectLayout>(R.id.vVideoContainer).isVisible = false
                findViewById<CardView>(R.id.vCard).elevation = Dp.toPx(6.0f).toFloat()
            }

            Media.Video -> {
                findViewById<FrameLayout>(R.id.vImageContainer).isVisible = false
                findViewById<AspectLayout>(R.id.vVideoContainer).isVisible = true
                findViewById<CardView>(R.id.vCard).elevation = Dp.toPx(0f).toFloat()
            }
        }
    }
}
