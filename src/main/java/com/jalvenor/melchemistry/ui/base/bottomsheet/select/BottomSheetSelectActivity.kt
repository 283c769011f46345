/*
 * Bottom sheet that lets the user pick one of several titled items. makeIntent packs the title and
 * items into the intent, and provideFragment copies them into the fragment's arguments under the
 * same keys. The caller reads the chosen item back with extractResult.
 */
package com.jalvenor.melchemistry.ui.base.bottomsheet.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets
import kotlinx.android.parcel.Parcelize

class BottomSheetSelectActivity : BottomSheetActivity() {

    companion object {

        const val KEY_TITLE = "title"
        const val KEY_ITEMS = "items"

        const val KEY_RESULT = "result"

        fun makeIntent(context: Context, title: String, vararg items: Item): Intent =
                Intent(context, BottomSheetSelectActivity::class.java).apply {
                    putExtra(KEY_TITLE, title)
                    // The vararg arrives as an Array of Item and is stored as a parcelable array,
                    // which provideFragment reads back with getParcelableArrayExtra.
                    putExtra(KEY_ITEMS, items)
                }

        /**
         * Throws IllegalArgumentException when the result intent carries no item under KEY_RESULT.
         */
        fun extractResult(intent: Intent): Item =
                intent.getParcelableExtra<Item>(KEY_RESULT) ?: throw IllegalArgumentException()
    }

    @Parcelize
    data class Item(val id: String, val iconId: Int?, val title: String) : Parcelable

    override fun provideOptions(): Options = BottomSheets.defaultPopup

    override fun provideFragment(): Fragment =
            BottomSheetSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, intent.getStringExtra(KEY_TITLE))
                    putParcelableArray(KEY_ITEMS, intent.getParcelableArrayExtra(KEY_ITEMS))
                }
            }
}
