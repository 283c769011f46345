/*
 * A frame that draws the tab bar background itself: a rounded, shadowed rectangle with a band
 * above it for the shadow to fall into. Its height is always fixed at 56dp of content plus 16dp of
 * shadow room, whatever the parent asks.
 */
package com.jalvenor.melchemistry.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Colors
import com.jalvenor.melchemistry.util.Dp

class MainTabsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundColor: Int
    private val shadowColor: Int

    private val contentHeight: Float
    private val cornerRadius: Float
    private val shadowHeight: Float

    private val paint: Paint

    init {
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        // Shadow layers on shapes are not drawn by hardware rendering on older platforms, so this
        // view uses a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        backgroundColor = ContextCompat.getColor(context, R.color.tabbar_background)
        shadowColor = Colors.withAlpha(ContextCompat.getColor(context, R.color.forceBlack), 0.2f)

        contentHeight = Dp.toPx(56f)
        cornerRadius = Dp.toPx(12f)
        shadowHeight = Dp.toPx(16f)

        paint = Paint().also { p ->
            p.flags = Paint.ANTI_ALIAS_FLAG
            p.style = Paint.Style.FILL

            p.color = backgroundColor
            p.setShadowLayer(Dp.toPx(12f), 0f, Dp.toPx(1f), shadowColor)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, (contentHeight + shadowHeight).toInt())
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) {
            return
        }

        // The bottom edge is pushed past the view by cornerRadius, so only the top corners show as
        // rounded.
        canvas.drawRoundRect(0f, shadowHeight, width.toFloat(), height.toFloat() + cornerRadius, cornerRadius, cornerRadius, paint)
    }

}
