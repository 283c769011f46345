/*
 * A checkable row with an icon and an HTML label whose terms and privacy links call in-app
 * listeners instead of opening URLs. Tapping the row toggles the checked state. setChecked
 * refreshes the drawable state, which swaps the icon, and reports only real changes to listener.
 */
package com.jalvenor.melchemistry.ui.terms

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import kotlinx.android.synthetic.main.w_terms_accept.view.*

class TermsAcceptWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    companion object {
        /**
         * Merged into the drawable state while checked, so state-list drawables in the layout can
         * react to state_checked.
         */
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }

    private var checked = false

    var listener: ((checked: Boolean) -> Unit)? = null
    var termsListener: (() -> Unit)? = null
    var privacyListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.w_terms_accept, this, true)

        val labelHtml = context.getString(
            R.string.terms_i_agree
        )
        val labelSpanned = HtmlCompat.fromHtml(labelHtml, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Copied into a SpannableString so that spans can be removed and added below.
        val label = SpannableString(labelSpanned)
        // Replace the "privacy" and "terms" links with in-app actions; drop any other link
        for (span in label.getSpans(0, label.length, URLSpan::class.java)) {
            val action = when (span.url) {
                "privacy" -> ActionSpan { privacyListener?.invoke() }
                "terms" -> ActionSpan { termsListener?.invoke() }
                else -> null
            }
            val start = label.getSpanStart(span)
            val end = label.getSpanEnd(span)
            val originalFlags = label.getSpanFlags(span)
            label.removeSpan(span)
            // The replacement reuses the old range and flags, so the linked text keeps its extent.
            action?.let { label.setSpan(it, start, end, originalFlags) }
        }

        vLabel.text = label
        // Lets taps on the ActionSpans reach their onClick.
        vLabel.movementMethod = LinkMovementMethod()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vLabel.focusable = View.FOCUSABLE_AUTO
        }
        // Must come after setting the movement method, which makes the TextView clickable; turning
        // it off lets taps outside a link reach vItemRoot and toggle.
        vLabel.isClickable = false
        vLabel.isLongClickable = false

        vItemRoot.behavior = ClickableBehaviors.childrenAlpha(vIcon, vLabel)
        vItemRoot.setOnClickListener { toggle() }
    }

    override fun isChecked() =
        checked

    override fun toggle() {
        isChecked = !checked
    }

    // Only an actual change refreshes the drawable state and calls listener, so setting the same
    // value again is silent.
    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            listener?.invoke(checked)
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot for state_checked before merging it in.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }

        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        invalidate()

        // The icon is chosen here, so it follows every drawable-state refresh, including the one
        // triggered by setChecked.
        vIcon.setImageResource(
            if (isChecked) R.drawable.ic_check_on
            else R.drawable.ic_check_off
        )
    }

    private class ActionSpan(val action: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            action.invoke()
        }
    }
}
