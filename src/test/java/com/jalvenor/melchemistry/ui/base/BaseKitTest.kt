/*
 * Robolectric tests of shared UI building blocks: the search controller on a toolbar, the simple
 * recycler adapter with its view holders, and the bottom-sheet picker. Each test works on a plain
 * Activity themed with AppTheme and inflates or builds the views it needs itself. The search test
 * records every call the controller makes on its input and checks their order. The adapter test
 * lays the list out by hand, so the holders exist before lifecycle calls are forwarded to them.
 */
package com.jalvenor.melchemistry.ui.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerViewHolder
import com.jalvenor.melchemistry.ui.base.adapter.SimpleRecyclerAdapter
import com.jalvenor.melchemistry.ui.base.bottomsheet.select.BottomSheetSelectActivity
import com.jalvenor.melchemistry.ui.base.search.Search
import com.jalvenor.melchemistry.ui.base.search.SearchController
import com.jalvenor.melchemistry.settleUntil
import com.jalvenor.melchemistry.util.toolbar.ToolbarInfo
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BaseKitTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity; the theme
     * is set after setup, before any layout is inflated.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply {
        setTheme(R.style.AppTheme)
    }

    private class RecordingInput : Search.Input {
        /**
         * Records calls as strings in the order they arrive, with the query after "search:".
         */
        val calls = mutableListOf<String>()
        override val searchHint = "Search reagents"
        override fun searchSubmit() { calls.add("submit") }
        override fun searchClose() { calls.add("close") }
        override fun search(query: String) { calls.add("search:$query") }
    }

    @Test
    fun searchControllerShowsTheFieldAndPassesQueriesToTheInput() {
        val root = LayoutInflater.from(activity).inflate(R.layout.fr_recycler_with_toolbar, null)
        activity.setContentView(root)
        // ToolbarInfo is built from the app bar of the inflated layout; its search part is checked
        // after updateUi.
        val toolbar = ToolbarInfo(root.findViewById<AppBarLayout>(R.id.vAppBar))
        val input = RecordingInput()
        // The provider hands back the same recording input on every call.
        val controller = SearchController(object : Search.InputProvider {
            override fun provideSearchInput() = input
        })
        controller.attach(toolbar)
        // Runs any main-thread work queued so far before updateUi is called.
        ShadowLooper.idleMainLooper()
        controller.updateUi()
        val search = toolbar.search!!
        assertEquals("Search reagents", search.widget.queryHint.toString())

        controller.updateSearchEnabled(false)
        controller.showSearchView()
        // With search disabled, showSearchView leaves the field's container gone.
        assertEquals(View.GONE, search.container.visibility)

        controller.updateSearchEnabled(true)
        controller.showSearchView()
        assertEquals(View.VISIBLE, search.container.visibility)
        // Showing the search field hides the toolbar in its place.
        assertEquals(View.GONE, toolbar.toolbar.visibility)

        search.widget.searchField.setText("acid")
        search.closeButton.performClick()
        // Typing records the query; the close button then records an empty search before close, in
        // that order.
        assertEquals(listOf("search:acid", "search:", "close"), input.calls)

        controller.hideSearchView()
        assertEquals(View.VISIBLE, toolbar.toolbar.visibility)
        // Hiding swaps them back: the toolbar is visible and the search container is gone.
        assertEquals(View.GONE, search.container.visibility)
    }

    private class Holder(view: View) : RecyclerViewHolder<String>(view) {
        val events = mutableListOf<String>()
        override fun bind(data: String) { events.add("bind:$data") }
        override fun onAttachedToWindow() { events.add("attached") }
        override fun onResume() { events.add("resume") }
    }

    private class Adapter : SimpleRecyclerAdapter<String, Holder>() {
        /**
         * Any layout will do for the items; the holders only record what happens to them.
         */
        override fun getItemLayout(viewType: Int) = R.layout.w_toast_gray
        override fun provideViewHolder(view: View, viewType: Int) = Holder(view)
    }

    @Test
    fun recyclerAdapterBindsItemsAndForwardsLifecycleToShownHolders() {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply {
            // A fixed size of 400 by 800 gives the list room to lay its rows out.
            addView(list, ViewGroup.LayoutParams(400, 800))
        })
        val adapter = Adapter()
        list.adapter = adapter
        // Items are set before the list is measured and laid out, so layout creates and binds the
        // holders.
        adapter.resetItems(listOf("a", "b"))
        // Measured and laid out by hand, because no frame pass lays out the view in this test.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)

        // Forwarded to the holders the adapter tracks, which layout has just created.
        adapter.onResume()

        assertEquals(2, adapter.viewHolders.size)
        // The first holder saw bind, then attachment to the window, then resume, in that order.
        assertEquals(listOf("bind:a", "attached", "resume"), adapter.viewHolders[0].events)
        assertEquals("b", adapter.getItem(1))
        // getItem returns null for a position an empty adapter does not have, rather than
        // throwing.
        assertTrue(Adapter().getItem(0) == null)
    }

    @Test
    fun selectSheetReturnsThePickedItem() {
        // Items with ids a and b, null as the second argument, and labels Alpha and Beta; the test
        // finds the picked item by its label.
        val items = arrayOf(BottomSheetSelectActivity.Item("a", null, "Alpha"), BottomSheetSelectActivity.Item("b", null, "Beta"))
        val intent = BottomSheetSelectActivity.makeIntent(activity, "Pick one", *items)
        val sheet = Robolectric.buildActivity(BottomSheetSelectActivity::class.java, intent).setup().get()
        val root = sheet.findViewById<ViewGroup>(R.id.vRootView)
        // The title given to makeIntent shows in the sheet's title label.
        assertEquals("Pick one", sheet.findViewById<TextView>(R.id.vTitleLabel).text)

        (1 until root.childCount).map { root.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.vItemLabel)?.text == "Beta" }
            .findViewById<View>(R.id.vItemRoot).performClick()
        // The sheet slides away on animation frames before it finishes.
        settleUntil { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); sheet.isFinishing }
        // The settle loop above moves the looper 16 ms per check until the sheet is finishing; the
        // result then holds RESULT_OK and the picked Beta item.
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        assertEquals(items[1], BottomSheetSelectActivity.extractResult(shadowOf(sheet).resultIntent))
    }
}
