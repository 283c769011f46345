/*
 * Shows the preparatory step's items in a vertical list and reveals a toolbar divider once the
 * list is scrolled away from its top. Moxy injects a PrepareStepPresenter, which is built from the
 * two arguments that PrepareStep.newFragment stored. showItems replaces the adapter and resets the
 * tracked scroll offset. The scroll listener adds each dy to that offset, and updateToolbarDivider
 * shows or hides the divider based on it.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.prepare

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantPreparatoryStep
import com.jalvenor.melchemistry.data.model.assistant.steps.PreparatoryStepItem
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.prepare.adapter.PrepareStepAdapter
import com.jalvenor.melchemistry.util.BundleUtils

import kotlinx.android.synthetic.main.fr_assistant_step_prepare.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class PrepareStepFragment : BaseStep.Fragment<PrepareStep.Presenter>(), PrepareStep.View {

    /**
     * Vertical offset in pixels, summed from onScrolled deltas instead of read from the view. For
     * example, scrolling +30 and then -30 brings it back to 0, which hides the divider.
     */
    private var recyclerScrollY: Int = 0

    /**
     * Returns the injected field as the abstract presenter type that BaseStep expects.
     */
    override fun getPresenter(): PrepareStep.Presenter = injectedPresenter

    @InjectPresenter
    internal lateinit var injectedPresenter: PrepareStepPresenter

    @ProvidePresenter
    internal fun providePresenter(): PrepareStepPresenter = createPresenter(
        ::PrepareStepPresenter,
        BundleUtils.getExtra("com.jalvenor.ASSISTANT", arguments) as Assistant,
        BundleUtils.getExtra("com.jalvenor.ASSISTANT_STEP", arguments) as AssistantPreparatoryStep
    )

    override fun provideLayout(): Int = R.layout.fr_assistant_step_prepare

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The listener is added each time the view is created, and it is tied to the recycler of
        // that view.
        vRecycler.addOnScrollListener(onRecyclerScroll)
    }

    override fun showItems(items: List<PreparatoryStepItem>) {
        vRecycler.adapter = PrepareStepAdapter(getPresenter().title, items)
        // A new adapter starts at the top, so the offset is reset here. Otherwise an old positive
        // offset would leave the divider showing over unscrolled content.
        recyclerScrollY = 0
        updateToolbarDivider()
    }

    private val onRecyclerScroll = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerScrollY += dy
            updateToolbarDivider()
        }
    }

    private fun updateToolbarDivider() {
        // Only a positive offset shows the divider. INVISIBLE hides it but keeps its layout space,
        // so the toolbar height does not change.
        val needShowDivider = recyclerScrollY > 0
        vToolbarDivider.visibility = if (needShowDivider) View.VISIBLE else View.INVISIBLE
    }
}
