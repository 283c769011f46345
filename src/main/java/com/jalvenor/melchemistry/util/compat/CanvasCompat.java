/*
 * Draws a rounded rectangle from four edge coordinates on every API level.
 */
package com.jalvenor.melchemistry.util.compat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

public class CanvasCompat {

    private static final RectF rect = new RectF();

    public static void drawRoundRect(
            Canvas canvas, float left, float top, float right, float bottom,
            float rx, float ry, Paint paint) {

        // The float-coordinate overload exists from Lollipop on. Earlier levels fill one static
        // RectF, so each draw does not allocate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
        } else {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;

            canvas.drawRoundRect(rect, rx, ry, paint);
        }
    }

}
