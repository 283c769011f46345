/*
 * Base for a one-column vertical staggered-grid layout manager. It adds an extra set of insets to
 * every padding getter and requests a new layout when those insets change. Once a RecyclerView is
 * attached, it calls the subclass's update() whenever that view's size changes.
 */
package androidx.recyclerview.widget

import android.content.res.Resources
import com.jalvenor.melchemistry.util.graphics.Insets
import com.jalvenor.melchemistry.util.view.ViewSize

abstract class LayoutManager
    : StaggeredGridLayoutManager(1, RecyclerView.VERTICAL) {

    val view: RecyclerView get() = mRecyclerView
    val resources: Resources get() = view.resources

    // Java-style form of the insets setter, which callers also use.
    fun setInsets(value: Insets) {
        insets = value
    }

    var insets: Insets = Insets.EMPTY
        // The JVM name keeps this setter from clashing with setInsets above. An equal value is
        // ignored, so no needless layout pass is requested.
        @JvmName("changeInsets") set(value) {
            if (value != field) {
                field = value
                requestLayout()
            }
        }

    // Insets sit on top of the view's own padding, so anything reading padding sees both; for
    // example, padding 8 plus a left inset of 16 gives 24.
    override fun getPaddingLeft(): Int = super.getPaddingLeft() + insets.left
    override fun getPaddingRight(): Int = super.getPaddingRight() + insets.right
    override fun getPaddingTop(): Int = super.getPaddingTop() + insets.top
    override fun getPaddingBottom(): Int = super.getPaddingBottom() + insets.bottom

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        super.setRecyclerView(recyclerView)

        if (recyclerView != null) {
            // Registered only for a non-null view, so detaching does not register size callbacks.
            ViewSize.whenChanged(recyclerView, ::update)
        }
    }

    protected abstract fun update()

    companion object {

        // The cast throws unless the item's layout params are staggered-grid LayoutParams, which
        // is why a holder must already be laid out by this manager.
        fun makeFullSpan(holder: RecyclerView.ViewHolder, fullSpan: Boolean = true) =
            with(holder.itemView.layoutParams as LayoutParams) {
                isFullSpan = fullSpan
            }
    }
}
