/*
 * Loads the drawable referenced at one attribute index of a TypedArray.
 */
package com.jalvenor.melchemistry.util.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class TypedArrayCompat {

    public static Drawable getDrawable(
            Context context,
            TypedArray typedArray,
            int resId) {

        // The resId argument is used as the attribute index. A default of -1 comes back when that
        // attribute has no resource, and then null is returned.
        int drawableResId = typedArray.getResourceId(resId, -1);

        return drawableResId < 0 ? null : ResourcesCompat.getDrawable(context, drawableResId);
    }
}
