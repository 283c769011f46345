/*
 * Compound view that shows one promotion feature as a tinted icon beside a label. It inflates its
 * own layout, takes starting values from XML attributes and can later be refilled from a
 * Promotion.Feature through update. Both property setters push new values into the child views and
 * do nothing when the value is unchanged.
 */
package com.jalvenor.melchemistry.ui.promotion

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.ImageViews

class PromotionFeatureWidget
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var icon: Drawable? = null
        set(value) {
            // The equality check skips the lookup and re-tint when the same drawable is assigned
            // again.
            if (field != value) {
                field = value

                val view = findViewById<ImageView>(R.id.vImage)
                ImageViews.setImageAndTint(view, value, R.color.grey_1)
            }
        }

    var description: String? = null
        set(value) {
            if (field != value) {
                field = value
                val view = findViewById<TextView>(R.id.vLabel)
                view.text = value
            }
        }

    init {
        val inflater = LayoutInflater.from(context)
        // The setters look up vImage and vLabel, so this layout must be attached before any
        // attribute value is assigned below.
        inflater.inflate(R.layout.w_retail_promotion_feature, this, true)

        context.obtainStyledAttributes(attrs, R.styleable.PromotionFeatureWidget).apply {
            // A missing attribute gives null, which equals the initial field value, so the setter
            // leaves the child views untouched.
            icon = getDrawable(R.styleable.PromotionFeatureWidget_image)
            description = getString(R.styleable.PromotionFeatureWidget_description)
            // The TypedArray is recycled only after both reads, since it can't be used once
            // recycled.
            recycle()
        }
    }

    fun update(feature: Promotion.Feature) {
        // Resource ids are resolved here, so each call loads the drawable and string through the
        // view's context.
        icon = context.getDrawable(feature.iconId)
        description = context.getString(feature.textId)
    }
}
