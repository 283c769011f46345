package com.jalvenor.melchemistry.ui.reagentdetails.molecule.video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.buttons.AlphaToggleButton
import com.jalvenor.melchemistry.util.compat.TypedArrayCompat

/**
 * Toggle button showing one icon from its XML attributes, tinted by a color-state selector so the
 * icon's color follows the button's state. The constructor reads the attribute, releases the typed
 * array, then applies the look in build.
 */
internal class MoleculeModeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AlphaToggleButton(context, attrs, defStyleAttr) {
    /**
     * Must be set through the icon attribute in the layout: build dereferences it with !!, which
     * throws when it is absent.
     */
    private val mIcon: Drawable?

    init {
        val attributes =
            resources.obtainAttributes(attrs, R.styleable.MoleculeModeButton)
        mIcon = TypedArrayCompat.getDrawable(context, attributes, R.styleable.MoleculeModeButton_icon)
        // Recycled right after the one read and before build, since nothing else uses the array.
        attributes.recycle()
        build()
    }

    private fun build() {
        setBackgroundColor(Color.TRANSPARENT)
        val tint = ResourcesCompat.getColorStateList(
            resources,
            R.color.selector_molecule_mode_tint, null
        )
        // Wrapping lets DrawableCompat apply the tint list on every API level the library
        // supports.
        val icon = DrawableCompat.wrap(mIcon!!)
        DrawableCompat.setTintList(icon, tint)
        setImageDrawable(icon)
        // CENTER draws the icon at its own size, without scaling it to the view.
        scaleType = ImageView.ScaleType.CENTER
    }
}
