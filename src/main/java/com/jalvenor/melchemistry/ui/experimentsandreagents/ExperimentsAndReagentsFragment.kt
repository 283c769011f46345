/*
 * Shows one product's experiments, reagents and debug pages as swipeable tabs under a shared
 * toolbar search. The presenter is built from the "product" argument and pushes the tab list
 * through showTabs, which the inner Adapter reads to create child fragments. The Adapter also
 * tracks which children are live and which one is primary. Search text, submit, close and refresh
 * go to every live child, while the search hint, search click and scroll-to-top go only to the
 * primary one. Page scrolling moves a separate indicator view, and the width of the tab strip
 * drives the tab and indicator sizes.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.MainActivity.TabFragment
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.fragment.BaseSearchRecyclerFragment
import com.jalvenor.melchemistry.ui.base.search.Search
import com.jalvenor.melchemistry.ui.base.search.SearchController
import com.jalvenor.melchemistry.ui.common.scroll.ScrollToTopSupport
import com.jalvenor.melchemistry.ui.experiments.Experiments
import com.jalvenor.melchemistry.ui.reagents.Reagents
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.toolbar.ToolbarInfo
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import com.jalvenor.melchemistry.util.view.Layouts.setStartMarginsPx
import com.jalvenor.melchemistry.util.view.Layouts.setWidthPx
import com.jalvenor.melchemistry.util.view.ViewSize
import com.jalvenor.melchemistry.util.whenResumed
import kotlinx.android.synthetic.main.fr_experiments_and_reagents.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExperimentsAndReagentsFragment : BaseFragment(), ExperimentsAndReagents.View,
    ExperimentsAndReagents.RouterProvider, TabFragment, Search.ControllerProvider,
    Search.InputProvider {

    @Suppress("unused")
    @InjectPresenter
    lateinit var presenter: ExperimentsAndReagentsPresenter

    @ProvidePresenter
    fun providePresenter(): ExperimentsAndReagentsPresenter {
        // If the "product" argument is missing, this throws, so the fragment must always be
        // created with that argument.
        val product = arguments?.getParcelable<Product>("product")
            ?: throw IllegalArgumentException()

        return ExperimentsAndReagentsPresenter(
            resources = resources,
            analytics = core.analytics,
            productsCore = core.products,
            product = product
        )
    }

    private lateinit var toolbar: ToolbarInfo

    private lateinit var searchController: SearchController

    private lateinit var adapter: Adapter

    /**
     * Query, submit and close reach every live child that provides an input, so pages that are not
     * shown filter too. The hint comes from the primary page only and is an empty string when that
     * page has no input.
     */
    private val searchInput = object : Search.Input {
        private fun getInputs() = adapter.fragments
            .mapNotNull { (it as? Search.InputProvider) }
            .map { it.provideSearchInput() }

        private fun getPrimaryInput(): Search.Input? =
            (adapter.primaryFragment as? Search.InputProvider)?.provideSearchInput()

        override fun search(query: String) {
            getInputs().forEach { it.search(query) }
        }

        override fun searchSubmit() {
            getInputs().forEach { it.searchSubmit() }
        }

        override fun searchClose() {
            getInputs().forEach { it.searchClose() }
        }

        override val searchHint: String
            get() = getPrimaryInput()?.searchHint.orEmpty()
    }

    override fun provideRouter(): ExperimentsAndReagents.Router =
        ExperimentsAndReagentsRouter(this)

    /**
     * Shared with the Adapter: getCount, getItem, getPageTitle and onPageSelected all index into
     * this list. Replace it only in showTabs, which then calls notifyDataSetChanged, so the pager
     * and the list stay in step.
     */
    private val tabs = mutableListOf<ExperimentsAndReagents.Tab>()

    override fun provideLayout() = R.layout.fr_experiments_and_reagents

    override fun provideSearchController(): Search.Controller = searchController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(this, presenter.getTitle())
        ToolbarUtils.removeAppBarShadow(this)

        // Throws if the toolbar set up above cannot be found.
        toolbar = ToolbarUtils.getToolbarInfo(this)
            ?: throw IllegalArgumentException()

        // Created before the pager gets its listener, because onPageSelected and setPrimaryItem
        // call searchController.updateUi.
        searchController = SearchController(this)
        searchController.attach(toolbar)

        adapter = Adapter(childFragmentManager)
        vPager.adapter = adapter
        vPager.addOnPageChangeListener(pageChangeListener)
        vTabLayout.setupWithViewPager(vPager)
        // Puts the indicator on the first tab. It does nothing while there are no tabs, and the
        // size callbacks below place it again once the widths are known.
        updateIndicator(0, 0f)

        ViewSize.whenChanged(vTabs, this::updateTabsContainerWidth)
        ViewSize.whenChanged(vTabLayout, this::updateTabsWidth)
    }

    override fun onResume() {
        super.onResume()

        presenter.fragmentResumed()

        // Back in the toolbar finishes the whole activity, not just this fragment.
        ToolbarUtils.setHomeEnabled(this) {
            activity?.finish()
        }
        ToolbarUtils.setNavigationIcon(this, R.drawable.ic_toolbar_back)
    }

    override fun showTabs(newTabs: List<ExperimentsAndReagents.Tab>) {
        this.tabs.clear()
        this.tabs.addAll(newTabs)
        adapter.notifyDataSetChanged()

        // With zero tabs or one tab, the tab strip is hidden.
        vTabs.visibility = if (this.tabs.size > 1) View.VISIBLE else View.GONE
    }

    override fun changeSelectedTab(selected: ExperimentsAndReagents.Tab) {
        val index = tabs.indexOf(selected)

        // If the tab is not in the list, indexOf returns -1 and the call is ignored.
        if (index >= 0) {
            vTabLayout.selectTab(vTabLayout.getTabAt(index))
        }
    }

    override fun provideSearchInput(): Search.Input = searchInput

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            updateIndicator(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            requireActivity().invalidateOptionsMenu()
            searchController.updateUi()

            presenter.tabSelected(tabs[position])
        }
    }

    private fun updateIndicator(position: Int, positionOffset: Float) {
        if (vTabLayout.tabCount > 0) {
            // Example: a 600 px layout with 2 tabs gives a unit of 300. The indicator is 300 px
            // minus 2 dp wide, and at position 0 with offset 0.5 it starts at 150 px plus 1 dp,
            // halfway between the tabs.
            val unitWidth = vTabLayout.width / vTabLayout.tabCount
            setWidthPx(vIndicator, unitWidth - Dp.toPx(2))
            val indent = (position + positionOffset) * unitWidth + Dp.toPx(1f)
            setStartMarginsPx(vIndicator, indent.toInt())
        }
    }

    private fun updateTabsContainerWidth() {
        val width = vTabs.width
        // The tab container grows with vTabs but stops at 540 dp.
        val max = Dp.toPx(540)
        setWidthPx(vTabsContainer, if (width > max) max else width)
    }

    private fun updateTabsWidth() {
        if (vTabLayout.tabCount > 0) {
            // Every tab gets the same minimum width so they fill the layout evenly. The indicator
            // is then moved back onto the selected tab at the new unit width.
            val newTabWidth = vTabLayout.width / vTabLayout.tabCount

            (0 until vTabLayout.tabCount).forEach { index ->
                vTabLayout.getTabAt(index)?.view?.minimumWidth = newTabWidth
            }

            updateIndicator(vTabLayout.selectedTabPosition, 0f)
        }
    }

    fun tabScrolled() {
        updateToolbarDelimiter()
    }

    fun updateToolbarDelimiter() {
        // The divider shows only when the primary page supports ScrollToTopSupport and is scrolled
        // away from the top. INVISIBLE keeps its space in the layout.
        val delimiterVisible = (adapter.primaryFragment as? ScrollToTopSupport)
            ?.let { !it.isScrolledToTop }
            ?: false

        vToolbarDivider.visibility = if (delimiterVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun searchClicked() {
        (adapter.primaryFragment as? TabFragment)?.searchClicked()
    }

    override fun refreshContent() {
        // Refresh goes to every live child, not just the visible one.
        adapter.fragments.asSequence()
            .mapNotNull { it as? TabFragment }
            .forEach {
                it.refreshContent()
            }
    }

    override fun scrollToTop() {
        (adapter.primaryFragment as? TabFragment)?.scrollToTop()
    }

    override fun hasSearch(): Boolean = true

    inner class Adapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Updated on each setPrimaryItem call and read for the hint, divider, search click and
         * scroll-to-top.
         */
        var primaryFragment: Fragment? = null
            private set

        /**
         * Holds the fragments currently attached. instantiateItem adds to it and destroyItem
         * removes from it.
         */
        val fragments = mutableListOf<Fragment>()

        /**
         * The fragment manager calls this only when it has no stored fragment for the position.
         * The Experiments page uses this fragment's search and gets no toolbar of its own.
         */
        override fun getItem(position: Int): Fragment = when (val tab = tabs[position]) {
            is ExperimentsAndReagents.Tab.Experiments -> {
                Experiments.newFragment(tab.product, useParentForSearch = true, addToolbar = false)
            }
            is ExperimentsAndReagents.Tab.Reagents -> Reagents.newFragment(true, false)
            is ExperimentsAndReagents.Tab.Debug -> ExperimentsAndReagentsDebugFragment.newFragment("Debug")
        }

        override fun getCount() = tabs.size

        override fun getPageTitle(position: Int): CharSequence = when (tabs[position]) {
            is ExperimentsAndReagents.Tab.Experiments -> getString(R.string.page_title_experiments)
            is ExperimentsAndReagents.Tab.Reagents -> getString(R.string.page_title_reagents)
            is ExperimentsAndReagents.Tab.Debug -> "Debug"
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            // The scroll listener lets each recycler page report scrolling, so the toolbar divider
            // follows the page.
            fragments.add(item as Fragment)

            (item as? BaseSearchRecyclerFragment)
                ?.addScrolledListener(this@ExperimentsAndReagentsFragment::tabScrolled)

            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            (item as? BaseSearchRecyclerFragment)
                ?.removeScrolledListener(this@ExperimentsAndReagentsFragment::tabScrolled)

            // Undoes what instantiateItem did before the base class detaches the fragment.
            fragments.remove(item as Fragment)
            super.destroyItem(container, position, item)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            super.setPrimaryItem(container, position, item)

            // A page may not be resumed yet when it becomes primary. The UI update therefore waits
            // until it is resumed, because the hint and the divider state come from that page.
            primaryFragment = item as Fragment

            primaryFragment?.lifecycle?.whenResumed {
                searchController.updateUi()
                updateToolbarDelimiter()
            }
        }
    }
}
