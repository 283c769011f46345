/*
 * Java entry points for dp conversion, reached through the Dp object's INSTANCE, and a
 * setVisibility that applies one value to many views.
 */
package com.jalvenor.melchemistry.util;

import android.view.View;

public class ViewUtils {

    public static float dpToPx(float dp) {
        return Dp.INSTANCE.toPx(dp);
    }

    public static int dpToPx(int dp) {
        return Dp.INSTANCE.toPx(dp);
    }

    /**
     * Null views are skipped.
     */
    public static void setVisibility(int visibility, View... views) {
        // Varargs: a call with no views does nothing.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
