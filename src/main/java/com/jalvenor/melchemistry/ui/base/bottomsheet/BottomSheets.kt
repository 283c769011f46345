package com.jalvenor.melchemistry.ui.base.bottomsheet

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.Layout
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity.Options

/**
 * The sheet options shared by many screens.
 */
object BottomSheets {

    /**
     * A card in the middle of the screen that wraps its content, with a close cross.
     */
    val defaultPopup: Options
        get() = Options(layout = Layout.Center())

    /**
     * A sheet from the bottom on phones, as high as its content allows.
     */
    val defaultPhone: Options
        get() = Options(layout = Layout.Bottom())

    /**
     * On tablets the same content shows as a centred card of limited width.
     */
    val defaultTablet: Options
        get() = Options(layout = Layout.Center())
}
