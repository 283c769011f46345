/*
 * Swaps a fragment's content views for one shared EmptyView, vNoInternetStub, when loading fails.
 * Subclasses name their content through getViews and implement tryAgain. Each show method hides
 * the content, reveals the stub and fills it with an image, two texts and a retry button that
 * calls tryAgain; hideNoInternetStub reverses the swap. Every lookup goes through view!!, so these
 * methods throw if called while the fragment has no view.
 */
package com.jalvenor.melchemistry.ui.base.fragment

import android.view.View
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.view.NoInternetView
import com.jalvenor.melchemistry.ui.widget.EmptyView
import com.jalvenor.melchemistry.ui.widget.Toastes
import com.jalvenor.melchemistry.util.ViewUtils

abstract class BaseNoInternetFragment : BaseFragment(), NoInternetView {
    protected abstract fun getViews(): Array<View>

    protected fun getNoInternetViews(): Array<View> = arrayOf<View>(
        view!!.findViewById<EmptyView>(R.id.vNoInternetStub)
    )

    override fun hideNoInternetStub() {
        ViewUtils.setVisibility(View.GONE, *getNoInternetViews())
        ViewUtils.setVisibility(View.VISIBLE, *getViews())
    }

    override fun showNoInternetStub() {
        // Content becomes INVISIBLE rather than GONE, so it keeps its layout space;
        // hideNoInternetStub later sets it back to VISIBLE.
        ViewUtils.setVisibility(View.INVISIBLE,  *getViews())
        ViewUtils.setVisibility(View.VISIBLE, *getNoInternetViews())
        view!!.findViewById<EmptyView>(R.id.vNoInternetStub).update(
            R.drawable.image_no_internet,
            getString(R.string.no_internet_title),
            getString(R.string.no_internet_text),
            EmptyView.Action.Button(
                getString(R.string.try_again),
                { this.tryAgain() }),
            EmptyView.Gravity.Center
        )
    }

    /**
     * Same swap as showNoInternetStub; only the image and the two texts differ.
     */
    override fun showSomethingWrongStub() {
        ViewUtils.setVisibility(View.INVISIBLE, *getViews())
        ViewUtils.setVisibility(View.VISIBLE, *getNoInternetViews())
        view!!.findViewById<EmptyView>(R.id.vNoInternetStub).update(
            R.drawable.image_went_wrong,
            getString(R.string.something_wrong_title),
            getString(R.string.something_wrong_text),
            EmptyView.Action.Button(
                getString(R.string.try_again),
                { this.tryAgain() }),
            EmptyView.Gravity.Center
        )
    }

    override fun showNoInternetToast() {
        Toastes.show(
            requireContext(),
            getString(R.string.no_internet_toast_text),
            Toastes.Style.System,
            Toastes.Position.Top
        )
    }

    abstract fun tryAgain()
}
