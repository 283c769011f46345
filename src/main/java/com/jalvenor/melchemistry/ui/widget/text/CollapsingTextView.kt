/*
 * Shows either a short or a long text followed by a colored button word, and switches between the
 * two on each click. Setting collapsedText, fullText or state marks the text stale and posts one
 * rebuild. updateText picks the text and button label for the current state, and updateButton
 * appends the button span and sets the result. In the full state the blank lines between
 * paragraphs are shrunk. A change in pressed state only rebuilds the button color, reusing
 * spannedText from the last updateText.
 */
package com.jalvenor.melchemistry.ui.widget.text

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.text.CollapsingTextView.State.Collapsed
import com.jalvenor.melchemistry.ui.widget.text.CollapsingTextView.State.Full
import com.jalvenor.melchemistry.util.Colors
import java.util.regex.Pattern

/**
 * Text view which shows a collapsed text with a button that opens the full text.
 */
class CollapsingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class State { Collapsed, Full }

    var collapsedText = ""
        set(value) {
            if (field != value) {
                field = value
                invalidateText()
            }
        }

    var fullText = ""
        set(value) {
            if (field != value) {
                field = value
                invalidateText()
            }
        }

    var state = Collapsed
        set(value) {
            if (field != value) {
                field = value
                // The listener runs before the rebuild is posted, so it sees the new state while
                // the old text is still displayed.
                onChangedListener?.invoke(value)
                invalidateText()
            }
        }

    // Java-style form of the onChangedListener setter, which callers also use.
    fun setOnChangedListener(value: ((State) -> Unit)?) {
        this.onChangedListener = value
    }

    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setOnChangedListener above.
     */
    @set:JvmName("changeOnChangedListener")
    var onChangedListener: ((State) -> Unit)? = null

    private lateinit var spannedText: Spanned
    private lateinit var buttonText: String

    /**
     * While false, invalidateText posts nothing, so several changes made before the posted rebuild
     * runs share a single rebuild.
     */
    private var isTextValid = false

    init {
        isClickable = true
        setOnClickListener { clicked() }

        context.obtainStyledAttributes(attrs, R.styleable.CollapsingTextView).run {
            // These setters run while isTextValid is still false, so they post nothing; the
            // updateText call below builds the first text.
            collapsedText = getString(R.styleable.CollapsingTextView_collapsedText) ?: ""
            fullText = getString(R.styleable.CollapsingTextView_fullText) ?: ""
            recycle()
        }

        updateText()
    }

    private val paragraphPattern = Pattern.compile("\n\n")

    private val buttonColorNormal = ContextCompat.getColor(context, R.color.accent)
    private val buttonColorPressed = Colors.withAlpha(buttonColorNormal, 0.666f)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Rebuilds the displayed text each time the view is attached.
        updateText()
    }

    private fun invalidateText() {
        if (isTextValid) {
            isTextValid = false
            // Defers the rebuild to a later turn of the message loop.
            post {
                updateText()
            }
        }
    }

    private fun updateText() {
        isTextValid = true
        when (state) {
            Collapsed -> {
                spannedText = SpannableStringBuilder(collapsedText)
                buttonText = context.getString(R.string.collapsing_text_view_more)
            }
            Full -> {
                spannedText = SpannableStringBuilder(fullText).apply {
                    applyParagraphs(this)
                }
                buttonText = context.getString(R.string.collapsing_text_view_close)
            }
        }
        updateButton()
    }

    private fun applyParagraphs(s: SpannableStringBuilder) {
        s.apply {
            // Each "\n\n" gets a quarter-size span on its second newline, e.g. "ab\n\ncd" matches
            // 2..4 and the span covers 3..4, giving a short gap between paragraphs.
            paragraphPattern.matcher(s.toString()).run {
                while (find()) {
                    setSpan(
                        RelativeSizeSpan(0.25f),
                        start() + 1,
                        end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    private fun updateButton() {
        val s = SpannableStringBuilder(spannedText).apply {
            appendButton(this, buttonText)
        }
        setText(s)
    }

    private fun appendButton(s: SpannableStringBuilder, text: String) {
        // The leading space separates the button word from the text, and the color span covers
        // that space too.
        s.append(" $text", ForegroundColorSpan(
            if (isPressed) buttonColorPressed
            else buttonColorNormal
        ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Rebuilds the text on every pressed change so the button color follows the touch state.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        updateButton()
    }

    /**
     * Goes through the state setter, so the listener and the posted rebuild both run.
     */
    fun toggleState() {
        state = when (state) {
            Collapsed -> Full
            Full -> Collapsed
        }
    }

    private fun clicked() {
        toggleState()
    }
}
