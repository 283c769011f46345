/*
 * Shows a box's experiments in a searchable recycler list, with a delivery-status widget above it,
 * and is driven by two Moxy presenters. The "main" presenter loads and reloads the list, handles
 * experiment clicks and confirmation. The "support" presenter handles support requests from the
 * header button and the empty state. Both presenters read the box from the same "com.jalvenor.BOX"
 * argument. The lateinit `adapter` is only assigned in provideAdapter, so that must run before any
 * click, scroll or layout listener here touches it.
 */
package com.jalvenor.melchemistry.ui.boxdetails

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Profile
import com.jalvenor.melchemistry.data.delivery.Delivery
import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.presenter.BaseSearchPresenter
import com.jalvenor.melchemistry.ui.experiments.ExperimentsLayoutManager
import com.jalvenor.melchemistry.ui.support.Support
import com.jalvenor.melchemistry.ui.support.SupportRouter
import com.jalvenor.melchemistry.ui.widget.EmptyView
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ItemClickSupport
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import com.jalvenor.melchemistry.util.view.Layouts
import kotlinx.android.synthetic.main.fr_box_details.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class BoxDetailsFragment : BaseSearchRecyclerFragment(), BoxDetails.View, BoxDetails.RouterProvider, Support.View,
    Support.RouterProvider {

    private lateinit var adapter: BoxDetailsAdapter

    @InjectPresenter(tag = "main")
    internal lateinit var presenter: BoxDetailsPresenter

    @ProvidePresenter(tag = "main")
    internal fun providePresenter(): BoxDetailsPresenter {
        val options = BoxDetails.Options(false)
        val box = BundleUtils.getExtra<Box>("com.jalvenor.BOX", arguments)
        return BoxDetailsPresenter(
            resources,
            core.analytics,
            core.videos,
            core.repositories.experiments,
            core.auth,
            core.delivery,
            core.debug,
            options,
            box
        )
    }

    @InjectPresenter(tag = "support")
    internal lateinit var supportPresenter: BoxDetailsSupportPresenter

    /**
     * Unlike the main presenter, this one throws IllegalArgumentException when the box argument is
     * missing; the "parcel" argument may be absent and is passed as null.
     */
    @ProvidePresenter(tag = "support")
    internal fun provideSupportPresenter() =
        BoxDetailsSupportPresenter(
            resources,
            core.analytics,
            core.support,
            core.delivery,
            arguments?.getParcelable<Profile.Parcel>("parcel"),
            arguments?.getParcelable<Box>("com.jalvenor.BOX") ?: throw IllegalArgumentException()
        )

    override fun provideLayout(): Int = R.layout.fr_box_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back navigation finishes the whole hosting activity rather than popping this fragment.
        ToolbarUtils.setupToolbar(this, presenter.getTitle()).setNavigationIcon(R.drawable.ic_toolbar_back)
        ToolbarUtils.setHomeEnabled(this) {
            activity?.finish()
        }

        ItemClickSupport.addTo(vBaseList).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, itemView: View) {
                // Only ExperimentInBox rows react to taps; header and any other row types are
                // ignored.
                when (val item = adapter.getItem(position)) {
                    is BoxDetails.Item.ExperimentInBox -> presenter.experimentClicked(item.experiment.experiment)
                    else -> {
                    }
                }
            }
        })

        // The toolbar shadow is visible whenever the list is not at its top, so it is rechecked on
        // every scroll step and once more below, before any scroll, to set the initial state.
        vBaseList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // no op
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateToolbarDelimiter()
            }
        })

        updateToolbarDelimiter()
    }

    override fun provideRouter(): BoxDetails.Router = BoxDetailsRouter(this)

    override fun provideSupportRouter(): SupportRouter =
        SupportRouter(this, app.externalRouting, supportPresenter)

    override fun initRecycler() {
        super.initRecycler()

        // This listener runs on every layout pass and is never removed, so a changed span count is
        // applied to `canPlayVideo` on the next layout.
        vBaseList.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The cast throws if provideLayoutManager ever returns a different manager
                    // type.
                    val layoutManager = vBaseList.layoutManager as ExperimentsLayoutManager
                    // Videos are only played when the list shows a single column
                    adapter.canPlayVideo = layoutManager.spanCount == 1
                    adapter.onLayout()
                }
            })

        vBaseList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // SCROLL_STATE_SETTLING is ignored, so a fling still counts as scrolling until the
                // list reaches IDLE.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> adapter.onScrollEnd()
                    RecyclerView.SCROLL_STATE_DRAGGING -> adapter.onScrollStart()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // no op
            }
        })
    }

    override fun provideLayoutManager(): RecyclerView.LayoutManager = ExperimentsLayoutManager()

    override fun provideAdapter(): RecyclerView.Adapter<*> =
        BoxDetailsAdapter(core).apply {
            adapter = this
        }

    override fun getSearchPresenter(): BaseSearchPresenter<*, *, *> = presenter

    /**
     * The query is not used; every search miss shows the same text.
     */
    override fun formatNotFoundText(query: String): CharSequence = getString(R.string.no_results_found_experiments_text)

    override fun onRefresh() {
        // Pull-to-refresh and the retry action both go through reload(true).
        presenter.reload(true)
    }

    override fun tryAgain() {
        presenter.reload(true)
    }

    override fun showExperiments(header: BoxDetails.Item.Header?, items: List<BoxDetails.Item>) {
        hideEmptyView()

        val status = header?.deliveryStatus
        // A Wrong status is treated the same as having no status: the widget is hidden.
        if (status != null && status != Delivery.Status.Wrong) {
            vStatusWidget.visibility = View.VISIBLE
            vStatusWidget.update(status)
            // The list sits below the toolbar, and below the widget when it is shown: 108 dp with
            // the widget versus 56 dp without it, which leaves 52 dp for the widget.
            Layouts.setTopMarginPx(vRefreshContainer, Dp.toPx(108))
        } else {
            vStatusWidget.visibility = View.GONE
            Layouts.setTopMarginPx(vRefreshContainer, Dp.toPx(56))
        }

        // The header is prepended only when non-null: a header plus 3 experiments gives 4 rows,
        // and a null header gives 3.
        adapter.resetItems(listOfNotNull(header) + items)
        // Reassigned on every call; header buttons other than Support and Confirm do nothing.
        adapter.onHeaderButtonClickListener = {
            when (it) {
                BoxDetails.HeaderButton.Support -> supportPresenter.supportClicked()
                BoxDetails.HeaderButton.Confirm -> presenter.confirmClicked()
                else -> {
                }
            }
        }
    }

    override fun showEmpty() {
        // Only the widget is hidden here; the list's top margin keeps whatever value
        // showExperiments last set.
        vStatusWidget.visibility = View.GONE

        showEmptyView(
            R.drawable.image_experiment_stub,
            getString(R.string.box_empty_title),
            getString(R.string.box_empty_text_1),
            EmptyView.Action.Support(
                getString(R.string.box_empty_text_2),
                getString(R.string.box_empty_button),
                supportPresenter::supportClicked
            )
        )
    }

    private fun updateToolbarDelimiter() {
        // INVISIBLE rather than GONE keeps the shadow's space, so the layout does not shift while
        // scrolling.
        vToolbarShadow.visibility = if (!Scrolls.isScrolledToTop(vBaseList)) View.VISIBLE else View.INVISIBLE
    }
}
