/*
 * Wraps a mask widget as the barcode library's view finder and places a text label just below the
 * scan square. Every IViewFinder call is forwarded to the inner widget. The label's top margin is
 * recomputed at startup, when this view resizes, when the inner widget's size changes, and when
 * the finder offset changes. In landscape on phones the finder is shifted by 32 dp.
 */
package com.jalvenor.melchemistry.ui.code.scanner.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.view.ViewSize

import me.dm7.barcodescanner.core.IViewFinder

class CodeScannerFinderWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IViewFinder {

    /**
     * Both getters run findViewById on every access, so they work only after the layout is
     * inflated in init.
     */
    private val vWidget: CodeScannerFinderMaskWidget get() =
        findViewById(R.id.vWidget)

    private val vLabel: TextView get() =
        findViewById(R.id.vLabel)

    init {
        LayoutInflater.from(context).inflate(R.layout.w_qr_scanner_finder_widget, this, true)

        // On landscape phones the square is moved by a center offset of 32 dp. The label math
        // subtracts this offset so the label follows the square.
        vWidget.setViewFinderCenterOffset(
            if (Ui.isLandscape() && Ui.isPhone())
                Dp.toPx(32)
            else
                0
        )
        // At this point width and height may still be zero. The later size callbacks correct the
        // margin.
        updateLabelPosition()

        ViewSize.whenChanged(vWidget) {
            updateLabelPosition()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLabelPosition()
    }

    private fun updateLabelPosition() {
        val params = vLabel.layoutParams as FrameLayout.LayoutParams
        // The margin is half the height, plus half of a square whose side is 62.5% of the shorter
        // side, minus both finder offsets, plus a 12 dp gap. For example, at 1080x1920 with a
        // finder offset of 90, a center offset of 0 and 12 dp equal to 36 px: 960 + 337 - 90 - 0 +
        // 36 = 1243.
        params.topMargin = height / 2 +
                (Math.min(width ,height) * 0.625f / 2).toInt() +
                -vWidget.viewFinderOffset +
                -vWidget.viewFinderCenterOffset +
                Dp.toPx(12)
        vLabel.layoutParams = params
    }

    override fun getFramingRect(): Rect = vWidget.framingRect

    override fun setBorderStrokeWidth(borderStrokeWidth: Int) {
        vWidget.setBorderStrokeWidth(borderStrokeWidth)
    }

    /**
     * The offset feeds the label formula, so the label is moved right after it changes.
     */
    override fun setViewFinderOffset(offset: Int) {
        vWidget.setViewFinderOffset(offset)
        updateLabelPosition()
    }

    override fun setLaserColor(laserColor: Int) {
        vWidget.setLaserColor(laserColor)
    }

    override fun setSquareViewFinder(isSquareViewFinder: Boolean) {
        vWidget.setSquareViewFinder(isSquareViewFinder)
    }

    override fun setLaserEnabled(isLaserEnabled: Boolean) {
        vWidget.setLaserEnabled(isLaserEnabled)
    }

    override fun setBorderLineLength(borderLineLength: Int) {
        vWidget.setBorderLineLength(borderLineLength)
    }

    override fun setBorderCornerRadius(borderCornersRadius: Int) {
        vWidget.setBorderCornerRadius(borderCornersRadius)
    }

    override fun setBorderAlpha(alpha: Float) {
        vWidget.setBorderAlpha(alpha)
    }

    override fun setMaskColor(maskColor: Int) {
        vWidget.setMaskColor(maskColor)
    }

    override fun setupViewFinder() {
        vWidget.setupViewFinder()
    }

    override fun setBorderCornerRounded(isBorderCornersRounded: Boolean) {
        vWidget.setBorderCornerRounded(isBorderCornersRounded)
    }

    override fun setBorderColor(borderColor: Int) {
        vWidget.setBorderColor(borderColor)
    }

}
