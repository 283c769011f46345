/*
 * Bundles an app bar with the toolbar and optional search views found inside it, so the views are
 * looked up once from the AppBarLayout.
 */
package com.jalvenor.melchemistry.util.toolbar

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.jalvenor.melchemistry.R

data class ToolbarInfo(
    val appbar: AppBarLayout,
    val toolbar: Toolbar,
    val search: ToolbarSearchInfo?
) {
    constructor(appbar: AppBarLayout) : this(
        appbar = appbar,
        toolbar = appbar.findViewById(R.id.vToolbar),
        search = appbar.findViewById<View>(R.id.vSearchContainer)?.let {
            ToolbarSearchInfo(it)
        }
    )
}
