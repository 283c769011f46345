/*
 * Hosts a fragment inside a sheet driven by BottomSheetBehavior, laid over a dimmed touch-outside
 * layer, and sizes and decorates that sheet from the Options a subclass supplies. onCreate wires
 * up the window, the sheet, a size listener and the close button. Layout and corner updates are
 * then deferred with coordinator.post and merged by validity flags. onStart gives the sheet a
 * stacking depth from companion counters that every instance shares, and the slide callback blends
 * the overlay alpha and the status bar colour derived from that depth. Closing either finishes at
 * once or animates the sheet to hidden, and the hidden state then finishes the activity, runs the
 * stored continuation and notifies the close listeners.
 */
package com.jalvenor.melchemistry.ui.base.bottomsheet

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.animation.Animations
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.ViewSize
import com.jalvenor.melchemistry.util.view.Views
import kotlinx.android.synthetic.main.ac_bottom_sheet.*
import kotlin.math.pow

abstract class BottomSheetActivity: BaseActivity() {

    /**
     * Reported to close listeners. Scroll is the fallback when the sheet reaches hidden without
     * close() having recorded a method, for example after the user drags it away.
     */
    enum class CloseMethod {
        Scroll,
        Button,
        Back,
        Outside,
        Programmatically
    }

    /**
     * Each variant sets widths, margins and gravity in updateLayout, and decides which corners are
     * rounded in updateCorners.
     */
    sealed class Layout {
        /**
         * updateLayout ignores minMargins for width and always subtracts 32dp per side. On a
         * 400dp-wide coordinator the width is min(336dp, 540dp) = 336dp, and minMargins becomes
         * only the top and bottom margin.
         */
        data class Center(
            val maxWidth: Int = Dp.toPx(540),
            val minMargins: Int = Dp.toPx(16),
            val collapseIfContentSmallerThanScreen: Boolean = true
        ): Layout()

        /**
         * A null maxWidth makes the content as wide as the coordinator.
         */
        data class Fullscreen(
            val topMargin: Int = Dp.toPx(22),
            val maxWidth: Int? = null,
            val collapseIfContentSmallerThanScreen: Boolean = false
        ): Layout()

        /**
         * Always wraps its content and is pinned to the bottom with bottom gravity.
         */
        data class Bottom(
            val maxWidth: Int = Dp.toPx(520),
            val minTopMargin: Int = Dp.toPx(22)
        ): Layout()
    }

    /**
     * Applied in updateCorners. Corners only sets a radius, Elevation only sets a 16dp elevation,
     * and None also turns off clipping up the view hierarchy.
     */
    sealed class Decoration {
        data class Corners(val radius: Float): Decoration()
        object Elevation: Decoration()
        object None: Decoration()
    }

    enum class CloseButtonColor {
        Light,
        Dark
    }

    enum class CloseButtonStyle {
        Cross,
        CrossAndLine,
        Line,
        None
    }

    enum class StatusBarStyle {
        Transparent,
        Black
    }

    data class Options(
        val showOnStart: Boolean = true,
        val layout: Layout = Layout.Center(),
        val decoration: Decoration = Decoration.Corners(Dp.toPx(16f)),
        val closeButtonStyle: CloseButtonStyle = CloseButtonStyle.Cross,
        val closeButtonColor: CloseButtonColor = CloseButtonColor.Light,
        val statusBarStyle: StatusBarStyle = StatusBarStyle.Transparent
    )

    /**
     * statusBarColor1 is computed for one stacking level below this sheet and statusBarColor2 for
     * this sheet's own depth. updateColors mixes the two by the slide offset, and maxAlpha is the
     * overlay alpha at full expansion.
     */
    data class Colors(
        val maxAlpha: Float,
        val statusBarColor1: Int,
        val statusBarColor2: Int
    )

    /**
     * Assigned in setupBottomSheet during onCreate. Any use before that throws.
     */
    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    /**
     * These two fields are filled only when close() animates. onStateChanged reads them when the
     * sheet reaches STATE_HIDDEN.
     */
    private var closeContinuation: (() -> Unit)? = null
    private var closeMethod: CloseMethod? = null
    /**
     * provideOptions runs on first access, which already happens inside onCreate. An override must
     * therefore not depend on state that is set later.
     */
    protected val options: Options by lazy { provideOptions() }
    /**
     * Set by setupColors in onStart. updateColors would throw if it ran before that.
     */
    lateinit var colors: Colors

    // Java-style form of the closeButtonColor setter, which callers also use.
    fun setCloseButtonColor(value: CloseButtonColor) {
        this.closeButtonColor = value
    }

    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setCloseButtonColor
     * function, which has the same signature.
     */
    @set:JvmName("changeCloseButtonColor")
    var closeButtonColor: CloseButtonColor = CloseButtonColor.Light
        set (value) {
            // An unchanged value skips updateCloseButton. This is why setupCloseButton calls
            // updateCloseButton itself after assigning.
            if (field != value) {
                field = value
                updateCloseButton()
            }
        }
    /**
     * Read by the callback's canDrag; isNestedScrollEnabled is read by canNestedScroll.
     */
    var isDragEnabled: Boolean = true
    var isNestedScrollEnabled: Boolean = true

    override fun provideLayout() = R.layout.ac_bottom_sheet

    override fun provideTheme(): Int? = if (Ui.isTablet()) R.style.AppTheme_Translucent_Tablet else R.style.AppTheme_Translucent

    override fun provideOrientation(): Orientation {
        // On API 26 exactly, the orientation is left unchanged instead of using the base class
        // choice.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return Orientation.DontChange
        }

        return super.provideOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Disables the default window transition, so the sheet's own slide is the only visible
        // entrance.
        overridePendingTransition(0, 0)
        // Window features must be requested before super.onCreate installs the content view.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setupWindow()
        setupBottomSheet()
        setupLayoutHandler()
        setupCloseButton()

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            setupFragment()
        }
        // Null on a fresh start, in which case onStart assigns it. It is restored only if
        // onSaveInstanceState stored it.
        depth = savedInstanceState?.getInt("depth")

        invalidateLayout()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        depth?.let {
            outState.putInt("depth", it)
        }
    }

    /**
     * False while an updateLayout is posted, so repeated invalidations in one frame collapse into
     * a single update.
     */
    private var isLayoutValid = true

    open fun provideOptions(): Options = Options()

    abstract fun provideFragment(): Fragment?

    private fun setupWindow() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    private fun setupBottomSheet() {
        val bottomSheet = findViewById<FrameLayout>(R.id.bottomSheet)
        // The sheet view must carry this behavior in the layout for from() to find it.
        behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setBottomSheetCallback(bottomSheetCallback)

        // With animators off, the sheet starts expanded, because no slide will ever run.
        if (Animations.areAnimatorsDisabled(this)) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        touchOutside.setOnClickListener { onOutsideClicked() }
        // Returning true consumes every touch on the sheet, so those touches are not passed on as
        // clicks.
        bottomSheet.setOnTouchListener { _, _ -> true }
        updateCorners()

        // Center layouts choose their rounded side from the content and coordinator heights, so a
        // size change in either view re-evaluates the corners.
        ViewSize.whenChangedAny(coordinator, contentContainer) { invalidateCorners() }
    }

    private fun setupLayoutHandler() {
        ViewSize.whenChanged(coordinator) { invalidateLayout() }
    }

    fun invalidateLayout() {
        if (!isLayoutValid) {
            return
        }

        isLayoutValid = false
        // Posted so that the coordinator's measured size reflects a finished layout pass.
        coordinator.post { updateLayout() }
    }

    private var isCornersValid = true

    private fun updateLayout() {
        isLayoutValid = true
        behavior.updateLayout()

        val contentParams = contentContainer.layoutParams as FrameLayout.LayoutParams
        val fragmentParams = fragmentContainer.layoutParams as FrameLayout.LayoutParams
        val whiteLineParams = topWhiteLine.layoutParams as FrameLayout.LayoutParams
        // The white line sits 7dp above the top of the content.
        val padding = Dp.toPx(3) + Dp.toPx(4)

        when (val layout = options.layout) {
            is Layout.Fullscreen -> {
                contentParams.topMargin = layout.topMargin
                whiteLineParams.topMargin = layout.topMargin - padding

                if (layout.maxWidth == null) {
                    contentParams.width = coordinator.measuredWidth
                } else {
                    contentParams.width = Math.min(coordinator.measuredWidth, layout.maxWidth)
                }

                fragmentParams.width = WindowManager.LayoutParams.MATCH_PARENT

                // The content is measured at full width with the height capped at the
                // coordinator's. If it is shorter than half of the space below topMargin, it is
                // stretched to that half. With an 800px coordinator and a 44px margin, maxHeight
                // is 378: content of 200px becomes 378, while content of 500px keeps its wrapped
                // height.
                if (layout.collapseIfContentSmallerThanScreen) {
                    contentParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    fragmentParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                    behavior.setGravity(BottomSheetBehavior.Gravity.Bottom)

                    contentContainer.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            coordinator.measuredWidth,
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            coordinator.measuredHeight,
                            View.MeasureSpec.AT_MOST
                        )
                    )

                    val maxHeight = (coordinator.measuredHeight - layout.topMargin) / 2
                    if (contentContainer.measuredHeight < maxHeight) {
                        contentParams.height = maxHeight
                        fragmentParams.height = WindowManager.LayoutParams.MATCH_PARENT
                    }
                } else {
                    // Fills everything below topMargin and clears any minimum heights.
                    contentParams.height = coordinator.measuredHeight - layout.topMargin
                    fragmentParams.height = WindowManager.LayoutParams.MATCH_PARENT

                    behavior.setGravity(BottomSheetBehavior.Gravity.Center)

                    contentContainer.minimumHeight = 0
                    fragmentContainer.minimumHeight = 0
                }
            }

            is Layout.Center -> {
                contentParams.topMargin = layout.minMargins
                contentParams.bottomMargin = layout.minMargins
                whiteLineParams.topMargin = -padding

                // Here the 32dp side inset is applied, not minMargins.
                contentParams.width = Math.min(coordinator.measuredWidth - (Dp.toPx(32) * 2), layout.maxWidth)
                fragmentParams.width = WindowManager.LayoutParams.MATCH_PARENT

                if (layout.collapseIfContentSmallerThanScreen) {
                    contentParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    fragmentParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    contentParams.height = coordinator.measuredHeight
                    fragmentParams.height = WindowManager.LayoutParams.MATCH_PARENT
                }
            }

            is Layout.Bottom -> {
                contentParams.topMargin = layout.minTopMargin
                whiteLineParams.topMargin = layout.minTopMargin - padding

                contentParams.width = Math.min(coordinator.measuredWidth, layout.maxWidth)
                fragmentParams.width = WindowManager.LayoutParams.MATCH_PARENT

                contentParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                fragmentParams.height = WindowManager.LayoutParams.WRAP_CONTENT

                contentParams.gravity = Gravity.BOTTOM
                fragmentParams.gravity = Gravity.BOTTOM

                behavior.setGravity(BottomSheetBehavior.Gravity.Bottom)
            }
        }

        // Assigning the params back makes the views request a new layout with the changed values.
        contentContainer.layoutParams = contentParams
        fragmentContainer.layoutParams = fragmentParams
        topWhiteLine.layoutParams = whiteLineParams
    }

    fun invalidateCorners() {
        if (!isCornersValid) {
            return
        }

        // Coalesces corner updates the same way isLayoutValid does for layout.
        isCornersValid = false
        coordinator.post { updateCorners() }
    }

    private fun updateCorners() {
        isCornersValid = true
        val container = findViewById<RoundedFrameLayout>(R.id.contentContainer)

        container.side = when (options.layout) {
            is Layout.Fullscreen -> {
                RoundedFrameLayout.Side.Top
            }
            is Layout.Center -> {
                // Once the content is as tall as the coordinator, its bottom touches the screen
                // edge, so only the top corners stay rounded.
                if (contentContainer.height >= coordinator.height) {
                    RoundedFrameLayout.Side.Top
                } else {
                    RoundedFrameLayout.Side.Both
                }
            }
            is Layout.Bottom -> {
                RoundedFrameLayout.Side.Top
            }
        }

        when (val decoration = options.decoration) {
            is Decoration.Corners -> {
                container.cornerRadius = decoration.radius
            }
            is Decoration.Elevation -> {
                container.elevation = Dp.toPx(16f)
            }
            is Decoration.None -> {
                container.elevation = 0f
                container.cornerRadius = 0f
                container.setBackgroundColor(Color.TRANSPARENT)
                container.clipChildren = false
                container.clipToPadding = false
                findViewById<FrameLayout>(R.id.bottomSheet).clipChildren = false
                findViewById<FrameLayout>(R.id.bottomSheet).clipToPadding = false
                fragmentContainer.clipChildren = false
                fragmentContainer.clipToPadding = false
                coordinator.clipChildren = false
                coordinator.clipToPadding = false
            }
        }

    }

    private fun setupFragment() {
        // A null fragment leaves the container empty.
        val fragment = provideFragment() ?: return
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment)
            .commit()
    }

    private fun setupCloseButton() {
        // Both views are hidden first; the chosen style then shows the one it needs.
        topWhiteLine.visibility = View.GONE
        closeContainer.visibility = View.GONE

        when (options.closeButtonStyle) {
            CloseButtonStyle.Cross -> {
                closeContainer.visibility = View.VISIBLE
                LayoutInflater.from(this).inflate(
                    R.layout.w_bottom_sheet_close_button_cross,
                    closeContainer,
                    true
                )
                // Found only after the inflate call attaches the button layout to closeContainer.
                val closeButton = findViewById<ClickableFrameLayout>(R.id.closeButton)
                closeButton.setOnClickListener { close(CloseMethod.Button) }
                closeButton.behavior = ClickableBehaviors.childrenAlpha()
            }

            CloseButtonStyle.CrossAndLine -> {
                closeContainer.visibility = View.VISIBLE
                LayoutInflater.from(this).inflate(
                    R.layout.w_bottom_sheet_close_button_cross_and_line,
                    closeContainer,
                    true
                )
                val closeButton = findViewById<ClickableFrameLayout>(R.id.closeButton)
                closeButton.setOnClickListener { close(CloseMethod.Button) }
                closeButton.behavior = ClickableBehaviors.childrenAlpha()
            }

            CloseButtonStyle.Line -> {
                topWhiteLine.visibility = View.VISIBLE
            }

            CloseButtonStyle.None -> {
            }
        }

        // Assigning alone would not refresh the icon when the value equals the default Light, so
        // updateCloseButton is called explicitly.
        closeButtonColor = options.closeButtonColor
        updateCloseButton()
    }

    private fun setupNestedScrollListener() {
        // If no NestedScrollView is found, no listener is set. Otherwise the close container hides
        // once the content scrolls 10dp or more, and shows again near the top.
        val nestedScroll = Views.findByType(coordinator, NestedScrollView::class.java)
        val deltaToHide = Dp.toPx(10)

        nestedScroll?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (options.closeButtonStyle != CloseButtonStyle.None) {
                Views.changeVisible(closeContainer, scrollY < deltaToHide, animated = true)
            }
        }
    }

    // Each stacked sheet below this one darkens the status bar further
    private fun makeStatusBarColor(maxAlpha: Float, depth: Int, blackDepth: Int): Int {
        val defaultColor = ResourcesCompat.getColor(resources, R.color.statusBarColor, theme)

        // Depth 0 means no sheet lies below, so the theme colour is used. Any black sheet in the
        // stack forces pure black.
        if (depth == 0) {
            return defaultColor
        }
        if (blackDepth > 0) {
            return 0xff000000.toInt()
        }

        // The alpha grows geometrically with depth. With maxAlpha 0.4, alphaZero is 0.6, so depth
        // 1 gives alpha 0.4 and depth 2 gives 1 − 0.36 = 0.64.
        val alphaZero = 1f - maxAlpha
        val alpha = 1f - alphaZero.toDouble().pow(depth).toFloat()

        return com.jalvenor.melchemistry.util.Colors.mix(0xff000000.toInt(), defaultColor, 1f - alpha)
    }

    private fun setupColors() {
        // Black sheets dim the overlay fully and make the status bar reach black.
        val maxAlpha = if (options.statusBarStyle == StatusBarStyle.Black) 1.0f else 0.4f

        // For a Black sheet the count below excludes this sheet itself. depth and blackDepth must
        // already be set by onStart, or the !! operators throw.
        val blackDepthBelow = if (options.statusBarStyle == StatusBarStyle.Black) blackDepth!! - 1 else blackDepth!!
        val statusBarColor1 = makeStatusBarColor(maxAlpha, depth!! - 1, blackDepthBelow)
        val statusBarColor2 = makeStatusBarColor(maxAlpha, depth!!, blackDepth!!)

        colors = Colors(
            maxAlpha = maxAlpha,
            statusBarColor1 = statusBarColor1,
            statusBarColor2 = statusBarColor2
        )
    }

    private fun updateCloseButton() {
        when (closeButtonColor) {
            CloseButtonColor.Light -> {
                // Safe-call because the icon exists only when one of the cross styles inflated it.
                findViewById<ImageView>(R.id.closeButtonIcon)?.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }

            CloseButtonColor.Dark -> {
                val colorAccent = ResourcesCompat.getColor(resources, R.color.accent, theme)
                findViewById<ImageView>(R.id.closeButtonIcon)?.imageTintList = ColorStateList.valueOf(colorAccent)
            }
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Runs the same finish, continuation and listener sequence as the immediate path in
            // close(). The method defaults to Scroll when no close() call recorded one.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                finish()
                overridePendingTransition(0, 0)
                closeContinuation?.invoke()
                closeListeners.forEach { it.invoke(closeMethod ?: CloseMethod.Scroll) }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // slideOffset drives the overlay alpha, the status bar colour and the white line's
            // alpha.
            updateColors(slideOffset)
        }

        override fun canDrag(): Boolean = isDragEnabled

        override fun canNestedScroll(): Boolean = isNestedScrollEnabled
    }

    val contentContainer: View
        get() = findViewById(R.id.contentContainer)

    val bottomSheet: View
        get() = findViewById(R.id.bottomSheet)

    fun show() {
        // The idle handler runs once, when the main queue next goes idle, because it returns
        // false. Expansion therefore waits for pending layout work.
        Looper.myQueue().addIdleHandler {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            false
        }
    }

    private val closeListeners = mutableListOf<(CloseMethod) -> Unit>()

    fun addCloseListener(listener: (CloseMethod) -> Unit) {
        closeListeners.add(listener)
    }

    fun removeCloseListener(listener: (CloseMethod) -> Unit) {
        closeListeners.remove(listener)
    }

    fun close(continuation: (() -> Unit)? = null) {
        close(CloseMethod.Programmatically, continuation)
    }

    private fun close(method: CloseMethod, continuation: (() -> Unit)? = null) {
        // If the sheet is already hidden, or animators are off, no hidden-state callback will
        // come, so everything finishes immediately.
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN || !Animations.areAnimatorsEnabled(this)) {
            finish()
            overridePendingTransition(0, 0)
            continuation?.invoke()
            closeListeners.forEach { it.invoke(method) }
        } else {
            // Stored for onStateChanged, which fires when the animated hide completes.
            closeContinuation = continuation
            closeMethod = method

            Looper.myQueue().addIdleHandler {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
                false
            }
        }
    }

    protected val currentFragment: Fragment get() {
        // Throws if no fragment has been added, for example when provideFragment returned null.
        return supportFragmentManager.fragments[0]
    }

    private fun updateColors(slideFactor: Float) {
        // The overlay alpha is linear in the slide: with maxAlpha 0.4, a slide of 0.5 gives 0.2.
        touchOutside.alpha = colors.maxAlpha * slideFactor
        window.statusBarColor = com.jalvenor.melchemistry.util.Colors.mix(colors.statusBarColor1, colors.statusBarColor2, slideFactor)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar icons are turned off past the halfway point of a Black sheet and
            // always in dark mode. The flag exists only from API 23.
            if ((options.statusBarStyle == StatusBarStyle.Black && slideFactor > 0.5f) || Ui.isDarkMode(this)) {
                window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
            } else {
                window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
        }

        // The white line fades in over the first quarter of the slide; for example, a slide of 0.1
        // gives an alpha of 0.4.
        if (slideFactor > 0.25f) {
            topWhiteLine.alpha = 1.0f
        } else {
            topWhiteLine.alpha = slideFactor / 0.25f
        }
    }

    open fun onOutsideClicked() {
        close(CloseMethod.Outside)
    }

    override fun onStart() {
        super.onStart()
        // The counters are shared by all sheets. depth is fixed on the first start, so later
        // restarts do not renumber this sheet.
        activeBottomSheetCount++
        if (depth == null) {
            depth = activeBottomSheetCount
        }
        if (options.statusBarStyle == StatusBarStyle.Black) {
            activeBlackBottomSheetCount++
        }
        // Assigned even for non-Black sheets, taking the current count of black sheets.
        if (blackDepth == null) {
            blackDepth = activeBlackBottomSheetCount
        }
        setupColors()
        updateColors(0f)
    }

    override fun onResume() {
        super.onResume()

        // Posted so the behavior's state is read after layout. An already expanded sheet gets full
        // colours; otherwise it starts from collapsed colours and expands if showOnStart is set.
        // The scroll listener is attached once the fragment's views exist.
        coordinator.post {
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                updateColors(1f)
            } else {
                updateColors(0f)

                if (options.showOnStart) {
                    show()
                }
            }

            setupNestedScrollListener()
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the live counts drop here; depth and blackDepth keep their values for the next
        // start.
        activeBottomSheetCount--
        if (options.statusBarStyle == StatusBarStyle.Black) {
            activeBlackBottomSheetCount--
        }
    }

    override fun onBackPressed() {
        close(CloseMethod.Back)
    }

    protected fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commitNow()

        // commitNow makes the new fragment's views exist right away, so the scroll listener can be
        // rebound to whatever NestedScrollView it contains.
        setupNestedScrollListener()
    }

    companion object {
        /**
         * Counts started and not yet stopped sheets across every BottomSheetActivity in the
         * process.
         */
        private var activeBottomSheetCount = 0
        private var activeBlackBottomSheetCount = 0
    }

    /**
     * depth survives recreation through the saved bundle; blackDepth is not saved.
     */
    private var depth: Int? = null
    private var blackDepth: Int? = null
}
