/*
 * Shows the message text, followed by ". " and the button text in the accent color, which is a
 * lighter color while the view is pressed. Changing the message or button text marks the text
 * invalid and posts one rebuild, so several changes before that post runs produce a single
 * rebuild. The message is kept apart from the button part, so press-state changes append the
 * button again without rebuilding the message.
 */
package com.jalvenor.melchemistry.ui.widget.text

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Colors

class TextWithButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class State { Collapsed, Full }

    private lateinit var spannedText: Spanned

    // Java-style form of the messageText setter, which callers also use.
    fun setMessageText(value: String) {
        this.messageText = value
    }

    /**
     * The renamed generated setter avoids a JVM signature clash with the explicit
     * setMessageText(String).
     */
    @set:JvmName("changeMessageText")
    var messageText: String = ""
        set(value) {
            if (field != value) {
                field = value
                invalidateText()
            }
        }

    var buttonText: String? = null
        set(value) {
            if (field != value) {
                field = value
                invalidateText()
            }
        }

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextWithButtonView)
        messageText = styledAttrs.getString(R.styleable.TextWithButtonView_messageText) ?: ""
        buttonText = styledAttrs.getString(R.styleable.TextWithButtonView_buttonText)
        styledAttrs.recycle()

        updateText()
    }

    private val buttonColorNormal = ContextCompat.getColor(context, R.color.accent)
    private val buttonColorPressed = Colors.withAlpha(buttonColorNormal, 0.666f)

    private var isTextValid = false
    /**
     * A post happens only while the text is marked valid, so later changes before the posted
     * rebuild don't queue more.
     */
    private fun invalidateText() {
        if (isTextValid) {
            isTextValid = false
            post { updateText() }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateText()
    }

    private fun updateText() {
        isTextValid = true
        // The message is stored on its own so updateButton can rebuild just the button part from
        // it.
        spannedText = SpannableStringBuilder(messageText)
        updateButton()
    }

    private fun updateButton() {
        val resultText = SpannableStringBuilder(spannedText)
        appendButton(resultText, buttonText)
        text = resultText
    }

    private fun appendButton(spannable: SpannableStringBuilder, buttonText: String?) {
        // Null, empty or blank button text drops the ". " separator too; "Saved" with "Undo" gives
        // "Saved. Undo" with only "Undo" colored.
        if (buttonText.isNullOrBlank()) return
        spannable.append(". ")
        val color = if (isPressed) buttonColorPressed else buttonColorNormal
        spannable.append(buttonText, ForegroundColorSpan(color), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // The text is rebuilt at once here, not posted, so the button color follows the press
        // state without delay.
        updateButton()
    }
}
