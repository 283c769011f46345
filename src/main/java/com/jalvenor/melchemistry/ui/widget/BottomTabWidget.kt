/*
 * A checkable bottom-navigation tab that inflates an icon, a title label and a badge from its
 * layout and keeps them in step with its properties. Each public setter refreshes its own child
 * view only when the value actually changes. The init block reads the XML attributes through those
 * same setters and then forces a full refresh. The checked flag feeds the drawable state so that
 * state-list resources can react to it. onMeasure reports in requestedSize whether the title fits,
 * and that only takes effect once a caller assigns it to size.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.ImageViews

class BottomTabWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ClickableFrameLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * The setters of this and the following properties skip the view update when the value is
     * unchanged, so repeated assignments do no work.
     */
    var showBadge: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateBadge()
            }
        }
    var title: String? = null
        set(value) {
            if (field != value) {
                field = value
                updateTitle()
            }
        }
    var size: Size = Size.Normal
        set(value) {
            if (field != value) {
                field = value
                updateSize()
            }
        }
    /**
     * This is recomputed on every measure pass and is only advisory; nothing here copies it into
     * size.
     */
    var requestedSize: Size = Size.Normal
        private set

    var imageResourceId: Int = -1
        set(value) {
            if (field != value) {
                field = value
                updateImage()
            }
        }

    /**
     * This is the backing state for Checkable, kept separate so setChecked can compare the old and
     * new values before refreshing the drawable state.
     */
    private var checked = false

    init {
        LayoutInflater.from(context).inflate(R.layout.w_bottom_tab_widget, this, true)

        // Assigning through the setters means an image id or title that differs from the defaults
        // is applied immediately; a missing image attribute resolves to -1.
        context.obtainStyledAttributes(attrs, R.styleable.BottomTabWidget).apply {
            imageResourceId =
                getResourceId(R.styleable.BottomTabWidget_image, -1)
            title = getString(R.styleable.BottomTabWidget_title)
            isChecked = getBoolean(R.styleable.BottomTabWidget_checked, false)
            recycle()
        }


        val views: Array<View> = arrayOf(
            findViewById<ImageView>(R.id.vImage),
            findViewById<TextView>(R.id.vTitleLabel)
        )
        // The clickable behavior is given only the icon and title views, not the badge.
        behavior = ClickableBehaviors.childrenAlpha(*views)

        // An explicit refresh is needed because the setters above do nothing when an attribute
        // equals the default (no image, null title), and the badge has no attribute at all.
        updateBadge()
        updateImage()
        updateTitle()
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !checked
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    private fun updateSize() {
        findViewById<TextView>(R.id.vTitleLabel)
            .visibility = when (size) {
            Size.Normal -> VISIBLE
            Size.Collapsed -> GONE
        }
    }

    private fun updateBadge() {
        findViewById<ImageView>(R.id.vBadge)
            .visibility = if (showBadge) VISIBLE else View.GONE
    }

    private fun updateImage() {
        findViewById<ImageView>(R.id.vImage)
            .let {
                ImageViews.setImageIdAndTint(it, imageResourceId, R.color.selector_bottom_tab_image_color)
            }
    }

    private fun updateTitle() {
        findViewById<TextView>(R.id.vTitleLabel)
            .text = title
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }

        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()


        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        requestedSize = findViewById<TextView>(R.id.vTitleLabel)
            .let {
                // For example, in a 100px-wide tab an 80px label gives Normal, while a 100px or
                // 120px label gives Collapsed, because equal widths also collapse.
                if (it.measuredWidth < measuredWidth) {
                    Size.Normal
                } else {
                    Size.Collapsed
                }
            }
    }

    enum class Size {
        Normal,
        Collapsed
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
