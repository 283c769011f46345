/*
 * Shows a list of product cards under a toolbar whose divider appears once the list is scrolled
 * away from the top. Moxy injects the presenter built by providePresenter. The presenter pushes
 * models in through showProducts and is called back through resumed and productSelected.
 * onViewCreated wires the list, adapter and scroll listener. onResume then sets up the toolbar
 * before telling the presenter it resumed. Adapter and ViewHolder are inner classes, so binding
 * can reach the fragment's presenter and resources.
 */
package com.jalvenor.melchemistry.ui.products

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.MainUtils.setupCardClickable
import com.jalvenor.melchemistry.ui.MainUtils.setupCardSize
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.experiments.ExperimentsLayoutManager
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableCardView
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils.hideNavigationIcon
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils.removeAppBarShadow
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils.setHomeEnabled
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils.setNavigationIcon
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils.setupToolbar
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ProductsFragment :
    BaseFragment(),
    Products.View,
    Products.RouterProvider,
    MainActivity.TabFragment
{

    @InjectPresenter
    lateinit var presenter: ProductsPresenter

    // Moxy calls this to build the presenter, passing the fragment's resources and the analytics,
    // products and repositories taken from core.
    @ProvidePresenter
    fun providePresenter(): ProductsPresenter = ProductsPresenter(resources, core.analytics, core.products, core.repositories)

    override fun provideRouter(): Products.Router = ProductsRouter(this)

    override fun provideLayout() = R.layout.fr_recycler_with_toolbar_and_delimiter

    // Created once per fragment instance, so it outlives a recreated view and keeps its last items
    // when onViewCreated attaches it again.
    private val adapter = Adapter()

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.vBaseList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.vBaseList).layoutManager = ExperimentsLayoutManager()
        // Pull-to-refresh is switched off, and refreshContent below does nothing either.
        requireView().findViewById<SwipeRefreshLayout>(R.id.vRefreshContainer).isEnabled = false

        // Only onScrolled matters here: every scroll step recomputes the divider state.
        val scrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateToolbarDelimiter()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // ignore
            }

        }
        requireView().findViewById<RecyclerView>(R.id.vBaseList).addOnScrollListener(scrollListener)

        // Sets the divider before any scroll happens, so a list that starts at the top shows no
        // divider.
        updateToolbarDelimiter()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the presenter's title is applied again each time the fragment
        // comes back to the front.
        setupToolbar(this, presenter.getTitle())

        // The close button appears only when the arguments hold showCloseButton set to true;
        // missing arguments or a missing key give false and hide the navigation icon. Tapping
        // close finishes the whole activity.
        val canClose = arguments?.getBoolean("showCloseButton") == true
        if (canClose) {
            setHomeEnabled(this) { activity?.finish() }
            setNavigationIcon(this, R.drawable.ic_close_accent)
        }
        else {
            hideNavigationIcon(this)
        }

        removeAppBarShadow(this)

        // Called last, after the toolbar is fully configured.
        presenter.resumed()
    }

    // At the top, isScrolledToTop is true, so the divider is hidden; after any scroll down it
    // shows. isInvisible keeps the divider's space, so the layout does not shift.
    private fun updateToolbarDelimiter() {
        val isScrolledToTop = Scrolls.isScrolledToTop(requireView().findViewById<RecyclerView>(R.id.vBaseList))
        val needToShowDelimiter = !isScrolledToTop
        requireView().findViewById<android.view.View>(R.id.vToolbarDivider).isInvisible = !needToShowDelimiter
    }

    override fun showProducts(products: List<Products.Model>) {
        // Replaces the whole list with the given models rather than appending to it.
        adapter.resetItems(products)
    }

    override fun scrollToTop() {
        Scrolls.scrollToTop(requireView().findViewById<RecyclerView>(R.id.vBaseList))
    }

    // Required by the tab contract; this tab has nothing to refresh and no search, so
    // searchClicked is empty too.
    override fun refreshContent() {
    }

    override fun hasSearch() = false

    override fun searchClicked() {

    }

    // Every item uses the same product layout whatever the viewType.
    inner class Adapter : SimpleRecyclerAdapter<Products.Model, ViewHolder>() {

        override fun getItemLayout(viewType: Int) = R.layout.li_product

        override fun provideViewHolder(view: android.view.View, viewType: Int) = ViewHolder(view)

    }

    inner class ViewHolder(itemView: android.view.View) : RecyclerViewHolder<Products.Model>(itemView) {

        /**
         * Card size and click styling are applied once, when the holder is created, not on each
         * bind, because holders are reused.
         */
        init {
            setupCardSize(itemView.findViewById<ClickableCardView>(R.id.vCard), false)
            setupCardClickable(itemView.findViewById<ClickableCardView>(R.id.vCard))
        }

        override fun bind(data: Products.Model) {
            // Each bind starts a load of this model's imageUrl into the reused image view, with
            // the options named in the chain.
            ImageUtils.into(itemView.findViewById(R.id.vImage))
                    .from(data.imageUrl)
                    .reloadWhenUrlChanged()
                    .cacheOnlyDisk()
                    .load()

            itemView.findViewById<TextView>(R.id.vAgesLabel).text = data.ages

            // Ages use the accent colour when useAccentForAges is set, otherwise grey_3; the null
            // theme means the colour is resolved without a theme.
            val agesTextColor = if (data.useAccentForAges) R.color.accent else R.color.grey_3
            itemView.findViewById<TextView>(R.id.vAgesLabel).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    agesTextColor,
                    null
                )
            )

            itemView.findViewById<TextView>(R.id.vTitleLabel).text = data.title

            itemView.findViewById<TextView>(R.id.vDescriptionLabel).text = data.description
            // A null, empty or whitespace-only description such as "  " removes the label entirely
            // (GONE), not just its text.
            itemView.findViewById<TextView>(R.id.vDescriptionLabel).isGone = data.description.isNullOrBlank()

            // The container is shown again on every bind because a recycled holder may have hidden
            // it for a None product. Only None hides it; the other statuses just swap the icon.
            itemView.findViewById<FrameLayout>(R.id.vStatusIconContainer).isVisible = true
            when (data.statusIcon) {
                Products.StatusIcon.None -> {
                    itemView.findViewById<FrameLayout>(R.id.vStatusIconContainer).isVisible = false
                }
                Products.StatusIcon.Active -> {
                    itemView.findViewById<ImageView>(R.id.vStatusIcon).setImageResource(R.drawable.ic_product_subscription_active)
                }
                Products.StatusIcon.Paused -> {
                    itemView.findViewById<ImageView>(R.id.vStatusIcon).setImageResource(R.drawable.ic_product_subscription_paused)
                }
                Products.StatusIcon.Cancelled -> {
                    itemView.findViewById<ImageView>(R.id.vStatusIcon).setImageResource(R.drawable.ic_product_subscription_cancelled)
                }
                Products.StatusIcon.Pending -> {
                    itemView.findViewById<ImageView>(R.id.vStatusIcon).setImageResource(R.drawable.ic_product_subscription_pending)
                }
            }

            // The listener is replaced on each bind so a tap reports this holder's current
            // product, not one it showed before being recycled.
            itemView.findViewById<ClickableCardView>(R.id.vCard).setOnClickListener { presenter.productSelected(data.product) }
        }

    }

}
