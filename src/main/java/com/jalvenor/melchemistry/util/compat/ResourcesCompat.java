/*
 * Loads drawables through AppCompatResources, which can also inflate vector drawables on older API
 * levels.
 */
package com.jalvenor.melchemistry.util.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ResourcesCompat {

    public static Drawable getDrawable(Context context, int drawableResId) {
        return AppCompatResources.getDrawable(context, drawableResId);
    }
}
