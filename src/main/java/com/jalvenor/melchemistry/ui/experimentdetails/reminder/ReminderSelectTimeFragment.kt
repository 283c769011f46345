/*
 * Shows the reminder time choices as a wrapping list of chips inside a bottom sheet, forwards
 * every tap to the presenter and writes the chosen time back as the hosting activity's result. The
 * presenter pushes data through showVariants, which stores the list and the selection and redraws
 * the adapter. Each row is bound through ViewHolder.update with a callback that calls
 * presenter.variantClicked for that row's variant. The cancel button and any close of the sheet
 * that was not started from code also go to the presenter, and finish and changeResult are how the
 * presenter closes the sheet and sets the result.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableLinearLayout
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.view.Layouts
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import java.util.Date
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ReminderSelectTimeFragment : BaseFragment(), ReminderSelectTime.View, ReminderSelectTime.RouterProvider {

    @InjectPresenter
    internal lateinit var presenter: ReminderSelectTimePresenter

    @ProvidePresenter
    internal fun providePresenter(): ReminderSelectTimePresenter {
        // A negative "time" argument means there is no initial time, so -1 gives null and any
        // value of zero or more becomes a Date.
        val initialTime = arguments?.getLong("time")?.takeIf { it >= 0 }
            ?.let { Date(it) }
        return ReminderSelectTimePresenter(
            resources,
            core.analytics,
            core.clock,
            core.preferences,
            initialTime
        )
    }

    override fun provideRouter(): ReminderSelectTime.Router {
        // The router is built with the presenter, so the presenter must already be injected when
        // this is called.
        return ReminderSelectTimeRouter(this, presenter)
    }

    override fun provideLayout() = R.layout.fr_reminder_select_time

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // FlowLayoutManager wraps the variants onto as many lines as they need, and auto-measure
        // lets the RecyclerView size itself to those lines.
        requireView().findViewById<RecyclerView>(R.id.vVariantsRecycler).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.vVariantsRecycler).layoutManager =
            FlowLayoutManager().apply {
                setAutoMeasureEnabled(true)
            }
        requireView().findViewById<Button>(R.id.vCancelButton).setOnClickListener {
            presenter.cancelClicked()
        }
        (requireActivity() as BottomSheetActivity).addCloseListener { closeMethod ->
            if (closeMethod != BottomSheetActivity.CloseMethod.Programmatically) {
                // Closes made by finish() count as programmatic and are filtered out, so only
                // closes started by the user reach closed().
                presenter.closed()
            }
        }
    }

    /**
     * Both fields are read by the adapter on every bind and are replaced together in showVariants.
     */
    private var variants = emptyList<ReminderSelectTime.Variant>()

    private var selectedVariant: ReminderSelectTime.Variant? = null

    private val adapter = object : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return variants.size
        }

        // Every variant except Other gets an icon, and a row is shown as selected when its variant
        // equals selectedVariant.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val variant = variants[position]
            holder.update(
                ReminderTimeVariantFormatter.format(requireContext(), variant),
                variant !is ReminderSelectTime.Variant.Other,
                variant == selectedVariant
            ) { presenter.variantClicked(variant) }
        }
    }

    override fun showVariants(
        variants: List<ReminderSelectTime.Variant>,
        selected: ReminderSelectTime.Variant?
    ) {
        this.variants = variants
        this.selectedVariant = selected
        // The whole list and the selection can change at once, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    /**
     * This cast requires the fragment to be hosted by a BottomSheetActivity.
     */
    override fun finish() {
        (activity as BottomSheetActivity).close()
    }

    override fun changeResult(time: Date?) {
        val intent = ReminderSelectTime.makeResult(time)
        // RESULT_OK is set even when time is null, so a cleared selection is still sent back to
        // the caller.
        requireActivity().setResult(Activity.RESULT_OK, intent)
    }

    /**
     * The item is inflated with the parent's layout params but not attached, because the
     * RecyclerView attaches it itself.
     */
    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.li_reminder_select_time_variant, parent, false)
        ) {

        init {
            itemView.findViewById<ClickableLinearLayout>(R.id.vRootView)
                .setBehavior(ClickableBehaviors.childrenAlpha())
        }

        /**
         * Holders are recycled, so each branch sets the background, icon, spacer width and
         * listener again. A row with an icon gets a 12 dp spacer and a row without one gets 14 dp.
         */
        fun update(
            text: String,
            showIcon: Boolean,
            selected: Boolean,
            clicked: () -> Unit
        ) {
            itemView.findViewById<TextView>(R.id.vLabel).apply {
                this.text = text
                if (selected) {
                    itemView.findViewById<RoundedFrameLayout>(R.id.vContainer).setBackgroundResource(R.color.accent)
                } else {
                    itemView.findViewById<RoundedFrameLayout>(R.id.vContainer).setBackgroundResource(R.color.force_grey_3)
                }
            }

            if (showIcon) {
                itemView.findViewById<ImageView>(R.id.vIcon).visibility = View.VISIBLE
                Layouts.setWidthPx(itemView.findViewById<Space>(R.id.vSpace), Dp.toPx(12))
                if (selected) {
                    itemView.findViewById<ImageView>(R.id.vIcon).setImageResource(R.drawable.ic_reminder_time_selected)
                } else {
                    itemView.findViewById<ImageView>(R.id.vIcon).setImageResource(R.drawable.ic_reminder_time)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.vIcon).visibility = View.GONE
                Layouts.setWidthPx(itemView.findViewById<Space>(R.id.vSpace), Dp.toPx(14))
            }
            // The listener is replaced on every bind, so a tap always reports the variant that is
            // bound now.
            itemView.findViewById<ClickableLinearLayout>(R.id.vRootView).setOnClickListener { clicked() }
        }
    }
}
