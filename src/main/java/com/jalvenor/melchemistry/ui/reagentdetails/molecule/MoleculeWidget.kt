package com.jalvenor.melchemistry.ui.reagentdetails.molecule

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.jalvenor.melchemistry.data.model.reagent.Substance

/**
 * Base view for molecule displays that tracks a loading state and reports changes to one optional
 * listener. Subclasses move the state through changeState and override load. The base load does
 * nothing, and the state starts as None.
 */
internal open class MoleculeWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var listener: Listener? = null

    /**
     * Readable from outside, but only subclasses can change it, through changeState.
     */
    var state = State.None
        private set

    // Notifies the listener only when the state actually changes
    protected fun changeState(state: State) {
        if (this.state != state) {
            this.state = state
            listener?.onStateChanged()
        }
    }

    internal enum class State {
        None,
        Loading,
        Loaded,
        Failed
    }

    internal interface Listener {
        fun onStateChanged()
    }

    /**
     * These overrides only make the methods public; the behavior stays the FrameLayout default.
     */
    public override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    public override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
    }

    open fun load(substance: Substance?) {
    }
}
