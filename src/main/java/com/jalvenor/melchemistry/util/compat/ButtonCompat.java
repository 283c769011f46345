/*
 * Sets a button's compound drawables from resource ids, loading each through ResourcesCompat. Id 0
 * means no drawable on that side. The single-side setters pass 0 for the other three sides, so
 * they clear any drawables already set there.
 */
package com.jalvenor.melchemistry.util.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class ButtonCompat {

    public static void setCompoundDrawableLeft(Button button, int drawableResId) {
        setCompoundDrawables(button, drawableResId, 0, 0, 0);
    }

    public static void setCompoundDrawableTop(Button button, int drawableResId) {
        setCompoundDrawables(button, 0, drawableResId, 0, 0);
    }

    public static void setCompoundDrawableRight(Button button, int drawableResId) {
        setCompoundDrawables(button, 0, 0, drawableResId, 0);
    }

    public static void setCompoundDrawableBottom(Button button, int drawableResId) {
        setCompoundDrawables(button, 0, 0, 0, drawableResId);
    }

    public static void clearCompoundDrawables(Button button) {
        setCompoundDrawables(button, 0, 0, 0, 0);
    }

    public static void setCompoundDrawables(
            Button button,
            int leftDrawableResId,
            int topDrawableResId,
            int rightDrawableResId,
            int bottomDrawableResId) {

        Context context = button.getContext();

        // The intrinsic-bounds variant sizes each drawable to its own width and height, so callers
        // need not call setBounds.
        button.setCompoundDrawablesWithIntrinsicBounds(
                loadDrawable(context, leftDrawableResId),
                loadDrawable(context, topDrawableResId),
                loadDrawable(context, rightDrawableResId),
                loadDrawable(context, bottomDrawableResId));
    }

    private static Drawable loadDrawable(Context context, int drawableResId) {
        // Resource id 0 is never a valid Android resource, so it serves as the marker for an empty
        // side.
        return drawableResId == 0 ? null : ResourcesCompat.getDrawable(context, drawableResId);
    }


}
