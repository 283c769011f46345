package com.jalvenor.melchemistry.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalvenor.melchemistry.R;

/**
 * A row of marks, the first `current` of them filled: difficulty or danger 2 of 3 shows two
 * filled marks and one empty one.
 */
public class RatingWidget extends View {

    private static final int COUNT = 3;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = 0;

    public RatingWidget(Context context) {
        this(context, null);
    }

    public RatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(ContextCompat.getColor(context, R.color.accent));
        emptyPaint.setColor(ContextCompat.getColor(context, R.color.grey_3));
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        if (this.current != current) {
            this.current = current;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = (float) getWidth() / COUNT;
        float radius = Math.min(step, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, i < current ? filledPaint : emptyPaint);
        }
    }
}
