/*
 * A five-star rating control: tapping star n sets rating to n. The rating setter redraws the stars
 * and notifies listeners only when the value actually changes. setEnabled passes the enabled flag
 * to every star.
 */
package com.jalvenor.melchemistry.ui.assistant.rate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.buttons.AlphaToggleButton
import kotlinx.android.synthetic.main.w_rate.view.*

class RateWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onRatingChanged(rating: Int)
    }

    // Setting the same value again does nothing; with rating 3, tapping star 3 fires no callback.
    // Values outside 1..5 are stored as given: 0 or a negative value checks no star, and 7 checks
    // all five.
    var rating = 0
        set(value) {
            if (field != value) {
                field = value
                // The stars are redrawn before listeners are called, so they already show the new
                // value during the callbacks.
                update()
                listeners.forEach { it.onRatingChanged(value) }
            }
        }
    private val listeners = mutableListOf<Listener>()

    init {
        inflate(context, R.layout.w_rate, this)
        vStar1.setOnClickListener { ratingClicked(1) }
        vStar2.setOnClickListener { ratingClicked(2) }
        vStar3.setOnClickListener { ratingClicked(3) }
        vStar4.setOnClickListener { ratingClicked(4) }
        vStar5.setOnClickListener { ratingClicked(5) }
        // Brings the stars in line with the starting rating of 0, so every star starts unchecked.
        update()
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    // Stars fill cumulatively: rating 3 checks stars 1 to 3 and unchecks 4 and 5.
    private fun update() {
        vStar1.isChecked = rating >= 1
        vStar2.isChecked = rating >= 2
        vStar3.isChecked = rating >= 3
        vStar4.isChecked = rating >= 4
        vStar5.isChecked = rating >= 5
    }

    private fun ratingClicked(rating: Int) {
        this.rating = rating
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        vStar1.isEnabled = enabled
        vStar2.isEnabled = enabled
        vStar3.isEnabled = enabled
        vStar4.isEnabled = enabled
        vStar5.isEnabled = enabled
    }
}
