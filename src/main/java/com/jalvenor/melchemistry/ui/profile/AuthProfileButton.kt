/*
 * Inflates a clickable profile row and configures its label, tinted icon, arrow and delimiter from
 * the AuthProfileButton styled attributes.
 */
package com.jalvenor.melchemistry.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageViews
import kotlinx.android.synthetic.main.w_auth_profile_button.view.*

/**
 * Profile screen item with a title, an icon, an optional arrow and an optional delimiter.
 */
class AuthProfileButton : FrameLayout {

    // Invoked on each click of the row; while null, clicks do nothing.
    var listener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.w_auth_profile_button, this, true)

        // Clicks change the alpha of the label, icon and arrow only.
        vItemRoot.behavior = ClickableBehaviors.childrenAlpha(vLabel, vIcon, vArrow)

        vItemRoot.setOnClickListener {
            listener?.invoke()
        }

        // Attributes are read after inflation because they set views that the layout creates.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AuthProfileButton)
        vLabel.text = typedArray.getString(R.styleable.AuthProfileButton_title)
        // The icon drawable is tinted with the accent colour.
        ImageViews.setImageAndTint(vIcon, typedArray.getDrawable(R.styleable.AuthProfileButton_icon), R.color.accent)

        // Without the attribute the delimiter is shown and the arrow is hidden.
        val showDelimiter = typedArray.getBoolean(R.styleable.AuthProfileButton_showDelimiter, true)
        val showArrow = typedArray.getBoolean(R.styleable.AuthProfileButton_showArrow, false)

        vDelimiter.visibility = if (showDelimiter) VISIBLE else GONE
        vArrow.visibility = if (showArrow) VISIBLE else GONE
        // Recycled last, once every attribute has been read.
        typedArray.recycle()
    }

}
