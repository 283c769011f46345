/*
 * Draws a flat playback progress bar, with the played fraction in the main colour from the left
 * edge and the rest in the secondary colour. The colours come from XML attributes or setters, and
 * each setter invalidates the view so the next draw picks up the change.
 */
package com.jalvenor.melchemistry.ui.widget.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvenor.melchemistry.R;

public class PlayerProgressWidget extends View {

    /**
     * Defaults used when the layout sets no mainColor or secondaryColor attribute.
     */
    private int mMainColor = Color.parseColor("#fe5e41");
    private int mSecondaryColor = Color.parseColor("#88ffffff");

    private final Paint mPaintMain = new Paint();
    private final Paint mPaintSecondary = new Paint();

    /**
     * Fraction of the width to fill. setProgress stores it without clamping, so values outside 0
     * to 1 reach onDraw unchanged.
     */
    private float mProgress = 0f;

    public PlayerProgressWidget(Context context) {
        this(context, null);
    }

    public PlayerProgressWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressWidget);
        mMainColor = a.getColor(R.styleable.PlayerProgressWidget_mainColor, mMainColor);
        mSecondaryColor = a.getColor(R.styleable.PlayerProgressWidget_secondaryColor, mSecondaryColor);
        a.recycle();

        mPaintMain.setStyle(Paint.Style.FILL);
        mPaintMain.setColor(mMainColor);
        mPaintSecondary.setStyle(Paint.Style.FILL);
        mPaintSecondary.setColor(mSecondaryColor);
    }

    public int getMainColor() {
        return mMainColor;
    }

    public void setMainColor(int mainColor) {
        mMainColor = mainColor;
        mPaintMain.setColor(mMainColor);
        invalidate();
    }

    public int getSecondaryColor() {
        return mSecondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        mSecondaryColor = secondaryColor;
        mPaintSecondary.setColor(mSecondaryColor);
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = canvas.getHeight();

        // Example: a 400px-wide canvas at progress 0.25 gives pw 100, so the secondary rect spans
        // 100 to 400 and the main rect spans 0 to 100.
        float pw = (canvas.getWidth() * mProgress);
        float tw = canvas.getWidth();

        canvas.drawRect(pw, 0, tw, h, mPaintSecondary);
        canvas.drawRect(0, 0, pw, h, mPaintMain);
    }
}
