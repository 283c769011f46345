/*
 * Builds the bottom sheet's selection list from its arguments by setting the title and inflating
 * one clickable row per item into the root view. Tapping a row sends that item as RESULT_OK data
 * to the host BottomSheetActivity and closes it. Each row shows the item's icon or no image, its
 * title, and a delimiter that is hidden on the last row. A 16 dp spacer follows all rows.
 */
package com.jalvenor.melchemistry.ui.base.bottomsheet.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableLinearLayout
import com.jalvenor.melchemistry.util.Dp
import kotlinx.android.synthetic.main.fr_bottom_sheet_select.*

class BottomSheetSelectFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.fr_bottom_sheet_select

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing title or item list throws, so this fragment needs the bundle built by
        // BottomSheetSelectActivity.provideFragment.
        val title = arguments?.getString(BottomSheetSelectActivity.KEY_TITLE)
                ?: throw IllegalArgumentException()

        val items = arguments?.getParcelableArray(BottomSheetSelectActivity.KEY_ITEMS)
                ?.map { it as BottomSheetSelectActivity.Item }
                ?: throw IllegalArgumentException()

        vTitleLabel.text = title

        for ((index, item) in items.withIndex()) {
            val vItem = LayoutInflater
                    .from(context)
                    .inflate(R.layout.w_bottom_sheet_select_item, vRootView, false)

            // The row is inflated with attachToRoot false and added here, so rows appear in the
            // same order as the items.
            vRootView.addView(vItem)

            vItem.findViewById<ClickableLinearLayout>(R.id.vItemRoot)
                    .setBehavior(ClickableBehaviors.childrenAlpha())

            vItem.findViewById<ClickableLinearLayout>(R.id.vItemRoot)
                    .setOnClickListener {
                        val data = Intent().apply {
                            putExtra(BottomSheetSelectActivity.KEY_RESULT, item)
                        }

                        (activity as? BottomSheetActivity)?.also {
                            it.setResult(Activity.RESULT_OK, data)
                            it.close()
                        }
                    }

            if (item.iconId != null) {
                vItem.findViewById<ImageView>(R.id.vItemImage)
                        .setImageResource(item.iconId)
            } else {
                // Clears the image explicitly when the item has no icon.
                vItem.findViewById<ImageView>(R.id.vItemImage)
                        .setImageBitmap(null)
            }

            vItem.findViewById<TextView>(R.id.vItemLabel)
                    .text = item.title

            // With three items only index 2 hides its delimiter; with a single item, that one row
            // hides it.
            if (index == items.size - 1) {
                vItem.findViewById<View>(R.id.vDelimiter)
                        .visibility = View.GONE
            }
        }

        // Empty spacer below the last item
        vRootView.addView(View(view.context), ViewGroup.LayoutParams.MATCH_PARENT, Dp.toPx(16))
    }
}
