/*
 * Gives each recycler item its own Moxy delegate, nested under the hosting activity's delegate, so
 * presenters in an item live while its view is attached to the window. mvpDelegate builds the
 * delegate lazily with a new child id. It is created and attached on window attach, then saved,
 * detached, destroyed and dropped on detach. createPresenter builds presenters from the item's
 * resources and the core's analytics.
 */
package com.jalvenor.melchemistry.ui.base.adapter

import android.content.res.Resources
import android.view.View
import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.util.functions.Func2
import moxy.MvpDelegate
import moxy.MvpPresenter

open class MvpViewHolder<T>(val core: Core, itemView: View)
    : RecyclerViewHolder<T>(itemView) {

    companion object {
        /**
         * Shared by all holders and starts at -1, so the first id handed out is 0, then 1, 2 and
         * so on.
         */
        private var lastId = -1

        private fun newId(): Int {
            lastId += 1

            return lastId
        }
    }

    /**
     * Throws a cast exception if the item view's context is not a BaseActivity.
     */
    protected val activity: BaseActivity = itemView.context as BaseActivity

    private val parentDelegate: MvpDelegate<*> = activity.mvpDelegate

    protected var data: T? = null

    private var delegate: MvpDelegate<MvpViewHolder<T>>? = null

    val mvpDelegate: MvpDelegate<MvpViewHolder<T>>
        get() {
            this.delegate?.also {
                return it
            }

            val delegate = MvpDelegate(this)

            this.delegate = delegate

            delegate.setParentDelegate(parentDelegate, newId().toString())

            return this.delegate!!
        }

    protected fun <T : MvpPresenter<*>> createPresenter(constructor: Func2<Resources, AnalyticManager, T>): T =
        constructor.call(itemView.resources, core.analytics)

    override fun bind(data: T) {
        this.data = data
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Clears any delegate left from an earlier attach, so each attach starts with a fresh
        // delegate and a new id.
        destroyMvpDelegate()
        createMvpDelegate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        destroyMvpDelegate()
    }

    private fun createMvpDelegate() {
        mvpDelegate.onCreate()
        mvpDelegate.onAttach()
    }

    private fun destroyMvpDelegate() {
        this.delegate?.onSaveInstanceState()
        this.delegate?.onDetach()
        this.delegate?.onDestroy()
        this.delegate = null
    }
}
