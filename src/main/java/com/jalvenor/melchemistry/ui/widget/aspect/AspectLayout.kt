/*
 * Frame layout that resizes itself to a chosen aspect ratio. It measures normally, works out the
 * free side from the kept side, and can clamp the result to the first measurement. It then
 * measures again with exact specs so children see the final size. Changing aspect, fixedSide or
 * collapseIfNeed requests a new layout, and XML attributes seed all three at construction.
 */
package com.jalvenor.melchemistry.ui.widget.aspect

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import kotlin.properties.Delegates

/**
 * FrameLayout should measure it's size by aspect factor (width/height)
 */
open class AspectLayout @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @set:JvmName("changeAspect")
    var aspect: Aspect by Delegates.observable(Aspect.Aspect3x2) { _, _, _ ->
        requestLayout()
    }

    // Java-style form of the aspect setter, which callers also use.
    fun setAspect(aspect: Aspect) {
        this.aspect = aspect
    }

    // Java-style form of the fixedSide setter, which callers also use.
    fun setFixedSide(value: AspectFixedSide) {
        this.fixedSide = value
    }

    @set:JvmName("changeFixedSide")
    var fixedSide: AspectFixedSide by Delegates.observable(AspectFixedSide.Width) { _, _, _ ->
        requestLayout()
    }

    var collapseIfNeed: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }


    /**
     * Each attribute falls back to the property's current default, and the typed array is recycled
     * once all three are read.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AspectLayout)
        @Suppress("LeakingThis") //safe to read value in init
        aspect = Aspect.byIndex(ta.getInt(R.styleable.AspectLayout_aspect, aspect.index))
        fixedSide = AspectFixedSide.byIndex(ta.getInt(R.styleable.AspectLayout_fixedSide, fixedSide.index))
        collapseIfNeed = ta.getBoolean(R.styleable.AspectLayout_collapseIfNeed, collapseIfNeed)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass gives the size the parent's specs allow, which the aspect math starts
        // from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var measuredW = measuredWidth
        var measuredH = measuredHeight

        when (fixedSide) {
            AspectFixedSide.Width -> {
                // When the parent fixes the height exactly, the first-pass measurement stands
                // unchanged.
                if (!canUseAspect(heightMeasureSpec)) return

                measuredH = (measuredW * aspect.widthToHeightFactor).toInt()
            }
            AspectFixedSide.Height -> {
                if (!canUseAspect(widthMeasureSpec)) return

                measuredW = (measuredH * aspect.heightToWidthFactor).toInt()
            }
            // Keeps the larger size that fits both first-pass sides: with 3x2 and 300x150, the
            // width-based height of 200 overflows, so the width becomes 150 × 1.5 = 225.
            AspectFixedSide.Auto -> {
                val widthBased = (measuredW * aspect.widthToHeightFactor).toInt()
                if (widthBased <= measuredH) {
                    measuredH = widthBased
                } else {
                    measuredW = (measuredH * aspect.heightToWidthFactor).toInt()
                }
            }
        }

        // Clamps the derived size so it never exceeds the first-pass measurement on either side.
        if (collapseIfNeed) {
            if (measuredH > measuredHeight) {
                measuredH = measuredHeight
            }

            if (measuredW > measuredWidth) {
                measuredW = measuredWidth
            }
        }

        // The second pass with EXACTLY specs fixes the final size and lays the children out at it.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredH, MeasureSpec.EXACTLY))
    }

    private fun canUseAspect(spec: Int) = MeasureSpec.getMode(spec) != MeasureSpec.EXACTLY
}
