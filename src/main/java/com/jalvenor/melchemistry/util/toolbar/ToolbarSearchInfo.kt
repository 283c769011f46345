/*
 * Holds a search container view together with the close button and search widget looked up by id
 * inside it.
 */
package com.jalvenor.melchemistry.util.toolbar

import android.view.View
import android.widget.ImageButton
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.SearchWidget

data class ToolbarSearchInfo(
    val container: View,
    val closeButton: ImageButton,
    val widget: SearchWidget
) {
    /**
     * The lookups search only this container's subtree.
     */
    constructor(container: View) : this(
        container = container,
        closeButton = container.findViewById(R.id.vSearchCloseButton),
        widget = container.findViewById(R.id.vSearch)
    )
}
