/*
 * Builds a list screen around one RecyclerView, vBaseList, on top of the pull-to-refresh and
 * no-internet bases. onViewCreated paints vRecyclerRoot white and calls initRecycler, which
 * installs provideLayoutManager and the subclass's provideAdapter. The fragment's start, resume,
 * pause and stop callbacks are passed on to that adapter when it is a RecyclerAdapter. The list is
 * the content the no-internet stub replaces, while a separate vEmptyStub shows empty states.
 */
package com.jalvenor.melchemistry.ui.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.adapter.RecyclerAdapter
import com.jalvenor.melchemistry.ui.widget.EmptyView

abstract class BaseRecyclerFragment : BaseRefresherFragment() {
    override fun onStart() {
        super.onStart()

        // The adapter is started after the fragment's own onStart, and onStop below stops it
        // before super runs, so its active span sits inside the fragment's. A plain
        // RecyclerView.Adapter fails the type check and is skipped.
        if (view!!.findViewById<RecyclerView>(R.id.vBaseList) != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter is RecyclerAdapter<*, *>) {
            (view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter as RecyclerAdapter<*, *>).onStart()
        }
    }

    override fun onStop() {
        if (view!!.findViewById<RecyclerView>(R.id.vBaseList) != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter is RecyclerAdapter<*, *>) {
            (view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter as RecyclerAdapter<*, *>).onStop()
        }
        super.onStop()
    }


    override fun onResume() {
        super.onResume()

        if (view!!.findViewById<RecyclerView>(R.id.vBaseList) != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter is RecyclerAdapter<*, *>) {
            (view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter as RecyclerAdapter<*, *>).onResume()
        }
    }

    override fun onPause() {
        // Paused before super.onPause, mirroring onResume, which resumes it only after super.
        if (view!!.findViewById<RecyclerView>(R.id.vBaseList) != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter != null && view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter is RecyclerAdapter<*, *>) {
            (view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter as RecyclerAdapter<*, *>).onPause()
        }
        super.onPause()
    }

    protected open fun provideLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_recycler_with_toolbar
    }

    /**
     * attachToRoot is false because the FragmentManager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(provideLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the layout from provideLayout has no vRecyclerRoot, so an override of
        // provideLayout must keep that id.
        this.view!!.findViewById<FrameLayout>(R.id.vRecyclerRoot).setBackgroundResource(R.color.white)
        initRecycler()
        setHasOptionsMenu(true)
    }

    /**
     * An override should still set both the layout manager and the adapter, since RecyclerView
     * lays out nothing without a layout manager.
     */
    protected open fun initRecycler() {
        view!!.findViewById<RecyclerView>(R.id.vBaseList).layoutManager = provideLayoutManager()
        view!!.findViewById<RecyclerView>(R.id.vBaseList).adapter = provideAdapter()
    }

    protected abstract fun provideAdapter(): RecyclerView.Adapter<*>

    /**
     * Only the list is swapped for the no-internet stub; vEmptyStub keeps whatever visibility it
     * had.
     */
    override fun getViews(): Array<View> = arrayOf(
        view!!.findViewById<RecyclerView>(R.id.vBaseList)
    )

    /**
     * Reveals vEmptyStub without changing the list's visibility. icon may be null; action defaults
     * to None and gravity to Center.
     */
    open fun showEmptyView(
        @DrawableRes icon: Int?,
        title: CharSequence,
        text: CharSequence,
        action: EmptyView.Action = EmptyView.Action.None,
        gravity: EmptyView.Gravity = EmptyView.Gravity.Center
    ) {
        view!!.findViewById<EmptyView>(R.id.vEmptyStub).visibility = View.VISIBLE
        view!!.findViewById<EmptyView>(R.id.vEmptyStub).update(icon, title, text, action, gravity)
    }

    open fun hideEmptyView() {
        view!!.findViewById<EmptyView>(R.id.vEmptyStub).visibility = View.GONE
    }
}
