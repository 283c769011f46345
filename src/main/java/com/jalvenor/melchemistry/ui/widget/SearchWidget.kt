/*
 * Extends the support SearchView with custom styling of its inner views, callbacks to a simpler
 * listener, and persistence of the query. The styling runs in makeReady, which is posted to the
 * message queue rather than run inside the constructor. The ready flag and the action queue let
 * callers defer work until searchField exists. Each text change records the query and forwards it
 * to OnSearchListener. The stored query is saved across state saves and is written into the field
 * when makeReady runs.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.customview.view.AbsSavedState
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.ImageViews
import com.jalvenor.melchemistry.util.view.Views

class SearchWidget : SearchView {

    /**
     * This stays false until makeReady finishes. Until then searchField is uninitialized, and
     * whenReady queues its actions instead of running them.
     */
    private var ready = false
    private val actionsWhenReady = mutableListOf<() -> Unit>()
    /**
     * Keeping a single Runnable instance lets removeCallbacks cancel a post that is still pending.
     */
    private val makeReadyRunnable = Runnable { makeReady() }

    private var onSearchListener: OnSearchListener? = null
    lateinit var searchField: EditText
        private set

    /**
     * Holds the last query seen. It is saved and restored, and makeReady copies it into the field.
     */
    private var lastSearchQuery: String = ""

    interface OnSearchListener {
        fun onSearch(query: String)
        fun onSubmit()
    }

    constructor(
        context: Context
    ) : super(context) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        post(makeReadyRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!ready) {
            // Removing the callback before posting again keeps at most one pending makeReady.
            removeCallbacks(makeReadyRunnable)
            post(makeReadyRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If the view is detached before makeReady runs, readiness waits until the view is
        // attached again.
        removeCallbacks(makeReadyRunnable)
    }

    private fun makeReady() {
        setIconifiedByDefault(false)

        // The !! makes makeReady throw if no EditText is found among the descendants.
        searchField = Views.findByType(this, EditText::class.java)!!
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        searchField.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        searchField.setTextColor(ContextCompat.getColor(context, R.color.black))
        searchField.setHintTextColor(ContextCompat.getColor(context, R.color.grey_3))
        searchField.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6f, resources.displayMetrics), 1f)
        searchField.setBackgroundColor(Color.TRANSPARENT)
        // The text is set before the query listener is installed further down. Because of that
        // order, restoring the query does not fire onSearch.
        searchField.setText(lastSearchQuery)
        searchField.setSelection(lastSearchQuery.length)
        // This is an assignment, so any IME options set earlier are replaced.
        searchField.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

        val searchPlate = findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))


        val magnifyingIcon: View = findViewById(androidx.appcompat.R.id.search_mag_icon)
        // Zero-size layout params together with GONE ensure the icon takes no room.
        magnifyingIcon.layoutParams = LinearLayout.LayoutParams(0, 0)
        magnifyingIcon.visibility = View.GONE

        val btnClose = findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        ImageViews.setImageIdAndTint(btnClose, R.drawable.ic_close_white, R.color.black)


        setOnQueryTextListener(object : OnQueryTextListener {
            // Both callbacks return true, which tells SearchView that the event was handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                onSearchSubmit()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                onSearchQueryChanged(newText)
                return true
            }
        })

        ready = true
        // Queued actions run in the order they were added. The list is then cleared, so each
        // action runs once.
        actionsWhenReady.forEach { it.invoke() }
        actionsWhenReady.clear()
    }

    /**
     * Callers use this to reach searchField without hitting the uninitialized lateinit property.
     */
    fun whenReady(action: () -> Unit) {
        if (ready) action()
        else actionsWhenReady.add(action)
    }

    fun onSearchSubmit() {
        onSearchListener?.onSubmit()
    }

    fun onSearchQueryChanged(query: String) {
        // Recording the query here is what lets onSaveInstanceState persist it.
        this.lastSearchQuery = query
        onSearchListener?.onSearch(query)
    }

    fun setOnSearchListener(onSearchListener: OnSearchListener) {
        this.onSearchListener = onSearchListener
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // The !! throws if the superclass returns no state.
        val savedState = SavedState(superState!!)
        savedState.lastSearchQuery = lastSearchQuery
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast throws if the state is not a SavedState. The restored query reaches the field
        // only if makeReady runs afterwards.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        lastSearchQuery = savedState.lastSearchQuery
        requestLayout()
    }


    /**
     * The query is written after the superclass state, and the parcel constructor must read the
     * two back in that same order.
     */
    class SavedState : AbsSavedState {
        var lastSearchQuery = ""

        constructor(superState: Parcelable) : super(superState)

        constructor(
            parcel: Parcel,
            loader: ClassLoader
        ) : super(parcel, loader) {
            lastSearchQuery = parcel.readValue(loader) as String
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(lastSearchQuery)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {

            override fun createFromParcel(parcel: Parcel): SavedState {
                // The class's own ClassLoader is passed so that readValue can rebuild the stored
                // String.
                return SavedState(parcel, SavedState::class.java.classLoader!!)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
