/*
 * A text view with two optional layout behaviours, each set from XML attributes or setters: it
 * picks horizontal gravity by line count, and it shrinks line spacing when the text overflows its
 * measured height. onMeasure first restores the caller's spacing. It then measures through
 * measureText, which also records the unconstrained text height, and steps the spacing down until
 * the text fits or scrolling is switched on. onDraw reads the scroll flag and text height left by
 * the last measure, and draws thin lines at the edges where more text is hidden.
 */
package com.jalvenor.melchemistry.ui.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvenor.melchemistry.R;
import com.jalvenor.melchemistry.util.Colors;
import com.jalvenor.melchemistry.util.ViewUtils;

public class DynamicTextView extends AppCompatTextView {

    /**
     * Gravity is chosen from the line count of the first measure pass: START for several lines,
     * CENTER_HORIZONTAL for one.
     */
    private boolean mAlignCenterOnSingleLine = false;
    /**
     * Also turns on the extra unbounded measure pass in measureText that fills mTextHeight.
     */
    private boolean mMinimizeIfNeed = false;

    // The spacing set by the view's user, restored before each measure so a reduction lasts only
    // while the text overflows.
    private float mLineSpacingExtra;
    private float mLineSpacingMultiplier;

    /**
     * Height the text needs with no height limit. It is refreshed only while mMinimizeIfNeed is
     * on; otherwise it keeps its last value, or zero.
     */
    private int mTextHeight = 0;
    /**
     * Set by onMeasure when the text still overflows with zero extra spacing; onDraw draws edge
     * lines only while it is set.
     */
    private boolean mScroll = false;

    private final Paint mScrollLinePaint = new Paint();
    private final ScrollingMovementMethod mScrollingMovementMethod = new ScrollingMovementMethod();

    public DynamicTextView(Context context) {
        this(context, null);
    }

    public DynamicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicTextView);

        mAlignCenterOnSingleLine = a.getBoolean(R.styleable.DynamicTextView_alignCenterOnSingleLine, mAlignCenterOnSingleLine);
        mMinimizeIfNeed = a.getBoolean(R.styleable.DynamicTextView_minimizeIfNeed, mMinimizeIfNeed);

        a.recycle();

        // Reads back the spacing the super constructor applied, so a baseline exists even when
        // setLineSpacing is never called afterwards.
        mLineSpacingExtra = getLineSpacingExtra();
        mLineSpacingMultiplier = getLineSpacingMultiplier();
    }

    public boolean isAlignCenterOnSingleLine() {
        return mAlignCenterOnSingleLine;
    }

    /**
     * Both flags take effect only inside onMeasure, hence the layout request.
     */
    public void setAlignCenterOnSingleLine(boolean alignCenterOnSingleLine) {
        mAlignCenterOnSingleLine = alignCenterOnSingleLine;
        requestLayout();
    }

    public boolean isMinimizeIfNeed() {
        return mMinimizeIfNeed;
    }

    public void setMinimizeIfNeed(boolean minimizeIfNeed) {
        mMinimizeIfNeed = minimizeIfNeed;
        requestLayout();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        mLineSpacingExtra = add;
        mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mScroll = false;
        if (mMinimizeIfNeed) {
            // Undoes any reduction from an earlier pass, so text that now fits gets its full
            // spacing back.
            super.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);
        }

        measureText(widthMeasureSpec, heightMeasureSpec);

        if (mAlignCenterOnSingleLine) {
            if (getLineCount() > 1) {
                setGravity(Gravity.START);
            } else {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

        if (this.mMinimizeIfNeed) {
            // Example: the view measures 200px but the text needs 300px. The extra spacing is
            // halved (8 to 4) with the multiplier forced to 1, and the view is remeasured. If it
            // is still too tall, the extra spacing drops to zero, and if that still overflows,
            // scrolling is enabled.
            if (mTextHeight > getMeasuredHeight()) {
                super.setLineSpacing(getLineSpacingExtra() / 2, 1f);
                measureText(widthMeasureSpec, heightMeasureSpec);

                if (mTextHeight > getMeasuredHeight()) {
                    super.setLineSpacing(0, 1.0f);
                    measureText(widthMeasureSpec, heightMeasureSpec);

                    if (mTextHeight > getMeasuredHeight()) {
                        mScroll = true;
                    }
                }

                // Reached only after an overflow on the first pass; when the text fits at once,
                // the movement method is left unchanged.
                if (mScroll) {
                    setMovementMethod(mScrollingMovementMethod);
                } else {
                    setMovementMethod(null);
                }
            }
        }

    }

    /**
     * The super.onMeasure call with the real specs must run last, since the measured size it sets
     * is what onMeasure compares against mTextHeight and reports.
     */
    private void measureText(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMinimizeIfNeed) {
            // measure with unlimited height to find the full text height
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mTextHeight = getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mScroll) {
            // The edge line colour is the default text colour passed through Colors.toWhite with
            // 0.85, and the stroke is one dp wide.
            final int color = Colors.toWhite(getTextColors().getDefaultColor(), 0.85f);
            final float width = ViewUtils.dpToPx(1f);

            mScrollLinePaint.setColor(color);
            mScrollLinePaint.setStrokeWidth(width);

            final int scrollY = getScrollY();
            if (scrollY > 0) {
                // The canvas is drawn in scrolled coordinates, so adding scrollY pins the line to
                // the visible top; the half-stroke offset keeps it inside the view.
                final float y = scrollY + width / 2;
                canvas.drawLine(0, y, canvas.getWidth(), y, mScrollLinePaint);
            }

            // Example: with scrollY 0, height 200 and text height 300, 200 < 300, so a bottom line
            // shows until the user scrolls 100px down.
            if (scrollY + getMeasuredHeight() < mTextHeight) {
                final float y = scrollY + canvas.getHeight() - width / 2;
                canvas.drawLine(0, y, canvas.getWidth(), y, mScrollLinePaint);
            }
        }
    }
}
