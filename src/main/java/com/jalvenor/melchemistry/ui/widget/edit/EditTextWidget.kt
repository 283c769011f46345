/*
 * A composite text input that inflates w_edit_text and drives its vEditLayout, vEdit, vButton and
 * vButtonImage children from a set of Kotlin properties. Each property setter returns early if the
 * value is unchanged; otherwise it calls an invalidate method. That method clears a validity flag
 * and posts the matching update, so several changes in one frame lead to one update on a later
 * main-loop pass. Edits reach onChangeListeners in one of two ways. In None and PhoneNumber
 * formats they go through notifyChangedWatcher; in Mask format they go through the mask value
 * listener. Both paths are silenced while saved state is being restored. Focus changes show the
 * keyboard, refresh the hint and notify focus listeners. The init block reads XML attributes, then
 * runs every update directly.
 */
package com.jalvenor.melchemistry.ui.widget.edit

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Parcelable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.text.method.TransformationMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageViews
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.view.Layouts
import com.jalvenor.melchemistry.util.view.ViewSize
import com.redmadrobot.inputmask.MaskedTextChangedListener
import kotlinx.android.synthetic.main.w_edit_text.view.*

class EditTextWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Called in the order they were added with the current value. A list allows the same lambda to
    // be added twice, and remove drops only its first occurrence.
    private val onChangeListeners: MutableList<(String) -> Unit> = mutableListOf()
    private val onEditFocusChangeListeners: MutableList<((hasFocus: Boolean) -> Unit)> =
        mutableListOf()
    // When set, the editor-action listener calls it and consumes the action. When null, the action
    // is left to TextView's default handling.
    var onImeListener: (() -> Unit)? = null
    // The renamed JVM setter avoids a signature clash with the explicit
    // setOnEndButtonClickedListener function below; the same applies to error, text, hint,
    // endButton and isEndButtonVisible.
    @set:JvmName("changeOnEndButtonClickedListener")
    var onEndButtonClickedListener: (() -> Unit)? = null
    // A null or blank value hides the error area once updateLayout runs.
    var error: String? = null
        @JvmName("changeError") set(value) {
            if (field != value) {
                field = value
                invalidateLayout()
            }
        }
    // In Mask format this returns the value extracted by the mask, not the formatted characters
    // shown in vEdit; before the mask first reports, it is an empty string.
    var text: String
        get() = (if (maskedTextWatcher != null) maskedTextWatcherText else vEdit.text?.toString()) ?: ""
        @JvmName("changeText") set(value) {
            // Comparing with the getter means that in Mask format the raw extracted value is what
            // gets compared, so setting the same value fires no watchers.
            if (value == text) {
                return
            }
            val watcher = maskedTextWatcher
            if (watcher != null) {
                // The mask listener writes the value into vEdit itself, keeping its formatting and
                // maskedTextWatcherText in step.
                watcher.setText(value)
            } else {
                vEdit.setText(value)
            }
        }
    // Java-style form of the hint setter, which callers also use.
    fun setHint(value: String?) {
        this.hint = value
    }

    @set:JvmName("changeHint")
    var hint: String? = null
        set(value) {
            if (field != value) {
                field = value
                invalidateHint()
            }
        }
    // Shown instead of hint only while vEdit has focus and this value is neither null nor blank.
    var focusedHint: String? = null
        set(value) {
            if (field != value) {
                field = value
                invalidateHint()
            }
        }
    var format = Format.None
        set(value) {
            if (field != value) {
                field = value
                invalidateFormat()
            }
        }
    // Read only when format is Mask; any change rebuilds the mask listener through updateFormat.
    var mask: String = ""
        set(value) {
            if (field != value) {
                field = value
                invalidateFormat()
            }
        }
    var imeButton = ImeButton.Next
        set(value) {
            if (field != value) {
                field = value
                invalidateIme()
            }
        }
    var keyboard = Keyboard.Text
        set(value) {
            if (field != value) {
                field = value
                invalidateIme()
            }
        }
    // Java-style form of the endButton setter, which callers also use.
    fun setEndButton(value: EndButton) {
        this.endButton = value
    }

    @set:JvmName("changeEndButton")
    var endButton = EndButton.None
        set(value) {
            if (field != value) {
                field = value
                invalidateButtons()
            }
        }
    // Java-style form of the isEndButtonVisible setter, which callers also use.
    fun setEndButtonVisible(value: Boolean) {
        this.isEndButtonVisible = value
    }

    @set:JvmName("changeIsEndButtonVisible")
    var isEndButtonVisible = true
        set(value) {
            if (field != value) {
                field = value
                invalidateButtons()
            }
        }
    var endButtonCustomIcon: Drawable? = null
        set(value) {
            if (field != value) {
                field = value
                invalidateButtons()
            }
        }

    // Java-style forms of the setters above, which callers also use.
    fun setOnEndButtonClickedListener(listener: (() -> Unit)?) {
        onEndButtonClickedListener = listener
    }

    fun setError(error: String?) {
        this.error = error
    }

    fun setText(text: String) {
        this.text = text
    }

    val hasEditFocus: Boolean
        get() = vEdit.hasFocus()


    // Validation
    private var isLayoutValid = false
    private var isHintValid = false
    private var isFormatValid = false
    private var isButtonsValid = false
    private var isImeValid = false
    // Toggling this swaps the RevealPassword icon and, for the Password keyboard, the
    // transformation method. A click on the end button does not change it; only the listener can.
    var isPasswordRevealed = false
        set(value) {
            if (field != value) {
                field = value
                invalidateButtons()
                invalidateIme()
            }
        }

    // At most one of these two watchers is non-null at a time; updateFormat drops both and creates
    // only the one the current format needs.
    private var maskedTextWatcher: MaskedTextChangedListener? = null
    private var phoneNumberWatcher: PhoneNumberFormattingTextWatcher? = null
    private val maskedTextChangedValueListener =
        object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(
                maskFilled: Boolean,
                extractedValue: String,
                formattedValue: String
            ) {
                // Dedupes on the extracted value, so formatting-only rewrites of the visible text
                // do not reach the change listeners.
                if (maskedTextWatcherText != extractedValue) {
                    maskedTextWatcherText = extractedValue
                    notifyChanged(extractedValue)
                }
            }
        }
    private var maskedTextWatcherText: String? = null
    private var isStateRestoring: Boolean = false

    // previousText starts empty, so a first edit that leaves the field empty sends no
    // notification. Repeated afterTextChanged calls with the same content, such as nested calls
    // from the phone formatter, notify only once.
    private var notifyChangedWatcher: TextWatcher = object : TextWatcher {

        private var previousText: String = ""

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(string: Editable?) {
            val newText = vEdit.text?.toString() ?: ""
            if (previousText != newText) {
                previousText = newText
                notifyChanged(newText)
            }
        }
    }

    private val focusChangeListener = object : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Forwards focus changes so the mask listener sees them as well, since this listener
            // replaces any other on vEdit.
            maskedTextWatcher?.onFocusChange(v, hasFocus)

            if (hasFocus) {
                // Only gaining focus shows the keyboard, after the 200 ms delay in
                // changeImeVisibility; losing focus leaves the keyboard as it is.
                changeImeVisibility(true, true)
            }

            onEditFocusChangeListeners.forEach { it(hasFocus) }

            // The hint depends on focus, so focusedHint takes over on focus gain and hint returns
            // on focus loss.
            invalidateHint()
        }
    }
    private val cleanSpansWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(string: Editable?) {
            // Removes every character-styling span after each edit, so pasted or IME-supplied
            // styling does not stay in the field.
            string?.getSpans(0, string.length, CharacterStyle::class.java)?.forEach { span ->
                string.removeSpan(span)
            }
        }
    }

    private val editorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            val listener = onImeListener
            return if (listener != null) {
                listener()
                true
            } else {
                false
            }

        }
    }
    // Bound to the looper of the thread that builds the view. The runnables below are single
    // instances so that removeCallbacks can cancel one still pending.
    private val imeHandler: Handler = Handler()
    private val showImeRunnable = Runnable {
        if (vEdit != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(vEdit, 0)
        }
    }

    private val requestFocusRunnable = Runnable {
        if (vEdit != null) {
            vEdit.requestFocus()
        }
    }

    private val clearFocusRunnable = Runnable {
        if (vEdit != null) {
            vEdit.clearFocus()
        }
    }

    init {
        View.inflate(context, R.layout.w_edit_text, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextWidget)

        hint = ta.getString(R.styleable.EditTextWidget_hint)
        focusedHint = ta.getString(R.styleable.EditTextWidget_focusedHint)

        // Applied before updateFormat has created any mask listener, so the text goes straight to
        // vEdit.
        text = ta.getString(R.styleable.EditTextWidget_text) ?: ""

        mask = ta.getString(R.styleable.EditTextWidget_editMask) ?: ""
        // The attribute integer is used as an enum ordinal, so the XML enum values must follow the
        // declaration order; for example editFormat 2 selects Format.Mask, and a value past the
        // end throws.
        var index = ta.getInt(R.styleable.EditTextWidget_editFormat, 0)
        format = Format.values()[index]

        index = ta.getInt(R.styleable.EditTextWidget_keyboard, 0)
        keyboard = Keyboard.values()[index]

        index = ta.getInt(R.styleable.EditTextWidget_endButton, 0)
        endButton = EndButton.values()[index]
        endButtonCustomIcon = ta.getDrawable(R.styleable.EditTextWidget_endButtonCustomIcon)
        ta.recycle()

        vEdit.onFocusChangeListener = focusChangeListener
        vEdit.addTextChangedListener(cleanSpansWatcher)
        vEdit.setOnEditorActionListener(editorActionListener)
        vButton.behavior = ClickableBehaviors.childrenAlpha()
        vButton.setOnClickListener {
            endButtonClicked()
        }

        // Button placement depends on measured heights, which are zero before layout, so it is
        // recomputed whenever vEditLayout changes size.
        ViewSize.whenChanged(vEditLayout, this::updateButtonsPosition)

        // Running every update here sets all validity flags to true, so later property changes
        // take the post-an-update path.
        updateIme()
        updateButtons()
        updateFormat()
        updateLayout()
        updateHint()
    }

    fun addOnChangeListener(listener: ((String) -> Unit)) {
        onChangeListeners.add(listener)
    }

    fun removeOnChangeListener(listener: ((String) -> Unit)) {
        onChangeListeners.remove(listener)
    }

    fun addOnEditFocusChangeListener(listener: ((hasFocus: Boolean) -> Unit)) {
        onEditFocusChangeListeners.add(listener)
    }

    fun removeOnEditFocusChangeListener(listener: ((hasFocus: Boolean) -> Unit)) {
        onEditFocusChangeListeners.remove(listener)
    }

    // FrameLayout does not pass enabled state down to its children, so each child view is set
    // explicitly.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        vEditLayout.isEnabled = enabled
        vEdit.isEnabled = enabled
        vButton.isEnabled = enabled
        vButtonImage.isEnabled = enabled
    }

    private fun invalidateIme() {
        if (isImeValid) {
            isImeValid = false
            // Example: changing keyboard and then imeButton in one frame posts one updateIme,
            // since the second call sees isImeValid already false.
            post {
                updateIme()
            }
        }
    }

    private fun updateIme() {
        isImeValid = true

        val actionId = when (imeButton) {
            ImeButton.Next -> EditorInfo.IME_ACTION_NEXT
            ImeButton.Done -> EditorInfo.IME_ACTION_DONE
        }

        changeImeActionId(actionId)

        // The key listener is set before the input type, because assigning a key listener also
        // changes the input type. Setting the input type replaces the key listener in turn, so
        // the digits listener is applied again afterwards.
        when (keyboard) {
            Keyboard.Digits, Keyboard.PhoneNumber -> vEdit.keyListener =
                DigitsKeyListener.getInstance("0123456789 -.+()/\\")
            else -> vEdit.keyListener = null
        }

        val inputType = when (keyboard) {
            Keyboard.Text, Keyboard.TextUpperCase -> InputType.TYPE_CLASS_TEXT
            Keyboard.TextCapitalize -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            Keyboard.TextCapitalizeWords -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            Keyboard.Digits -> InputType.TYPE_CLASS_NUMBER
            Keyboard.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            Keyboard.Password -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            Keyboard.PhoneNumber -> InputType.TYPE_CLASS_PHONE
        }

        changeInputType(inputType)

        // Setting the input type swapped out the digits listener, so it is set again. The raw type
        // is reapplied because assigning a key listener changes the input type too.
        if (keyboard == Keyboard.Digits || keyboard == Keyboard.PhoneNumber) {
            vEdit.keyListener = DigitsKeyListener.getInstance("0123456789 -.+()/\\")
            vEdit.setRawInputType(inputType)
        }

        // This replaces the whole filter array, so filters assigned elsewhere to vEdit are gone
        // after each updateIme.
        val inputFilters: List<InputFilter> = when (keyboard) {
            Keyboard.TextUpperCase -> listOf(InputFilter.AllCaps())
            else -> listOf()
        }

        changeInputFilters(inputFilters)

        if (keyboard == Keyboard.Password) {
            changeTransformationMethod(
                if (isPasswordRevealed) SingleLineTransformationMethod() else PasswordTransformationMethod()
            )
        }
    }

    private fun invalidateButtons() {
        if (isButtonsValid) {
            isButtonsValid = false
            post {
                updateButtons()
            }
        }
    }

    private fun updateButtons() {
        isButtonsValid = true

        // isEndButtonVisible affects every case except None, which always hides the button.
        when (endButton) {
            EndButton.None -> {
                vButton.visibility = GONE
            }

            EndButton.Clear -> {
                vButton.visibility = if (isEndButtonVisible) VISIBLE else GONE
                ImageViews.setImageIdAndTint(vButtonImage, R.drawable.ic_close_white, R.color.grey_1)
            }

            EndButton.RevealPassword -> {
                vButton.visibility = if (isEndButtonVisible) VISIBLE else GONE
                val revealPasswordIconId = if (isPasswordRevealed)
                    R.drawable.ic_password_reveal_off
                else
                    R.drawable.ic_password_reveal_on
                ImageViews.setImageIdAndTint(
                    vButtonImage,
                    revealPasswordIconId,
                    R.color.grey_1
                )
            }

            EndButton.Custom -> {
                vButton.visibility = if (isEndButtonVisible) VISIBLE else GONE
                ImageViews.setImageAndTint(vButtonImage, endButtonCustomIcon, R.color.grey_1)
            }
        }

        updateButtonsPosition()
    }

    private fun updateButtonsPosition() {
        // Centers the button on vEdit and adds a 4 dp offset when that still fits. Example: with
        // edit 48 px, button 24 px and 4 dp equal to 8 px, the margin is 12 + 8 = 20, and 24 + 20
        // ≤ 48 keeps 20. With a 44 px button, 2 + 8 = 10 and 54 > 48, so the margin falls back to
        // 2.
        val editHeight: Int = vEdit.height
        val buttonHeight: Int = vButton.height
        val buttonMargin: Int = (editHeight - buttonHeight) / 2
        val topMargin: Int = Dp.toPx(4)
        val topMarginTotal: Int = buttonMargin + topMargin

        val newTopMargin: Int = if (buttonHeight + topMarginTotal <= editHeight) {
            topMarginTotal
        } else {
            buttonMargin
        }

        Layouts.setTopMarginPx(vButton, newTopMargin)
    }

    private fun endButtonClicked() {
        onEndButtonClickedListener?.invoke()
    }

    private fun invalidateLayout() {
        if (isLayoutValid) {
            isLayoutValid = false
            post {
                updateLayout()
            }
        }
    }

    private fun updateLayout() {
        isLayoutValid = true

        // A blank error turns off the error area instead of showing empty text. The error is set
        // first: TextInputLayout turns the area back on for any non-empty text, blank included.
        vEditLayout.error = error
        vEditLayout.isErrorEnabled = error.isNotNullOrBlank()
    }

    private fun invalidateFormat() {
        if (isFormatValid) {
            isFormatValid = false
            post {
                updateFormat()
            }
        }
    }

    private fun updateFormat() {
        isFormatValid = true

        // All watchers are removed first so that switching formats never leaves two formatters or
        // a duplicate notify watcher attached.
        vEdit.removeTextChangedListener(maskedTextWatcher)
        maskedTextWatcher = null

        vEdit.removeTextChangedListener(phoneNumberWatcher)
        phoneNumberWatcher = null

        vEdit.removeTextChangedListener(notifyChangedWatcher)

        when (format) {
            Format.None -> {
                vEdit.addTextChangedListener(notifyChangedWatcher)
            }

            Format.PhoneNumber -> {
                phoneNumberWatcher = PhoneNumberFormattingTextWatcher()
                vEdit.addTextChangedListener(phoneNumberWatcher)
                // Added after the formatter, so within each afterTextChanged round the notify
                // watcher reads the text the formatter has already rewritten.
                vEdit.addTextChangedListener(notifyChangedWatcher)
            }

            Format.Mask -> {
                maskedTextWatcher = MaskedTextChangedListener(mask, vEdit).apply {
                    valueListener = maskedTextChangedValueListener
                    autoskip = true
                }
                // No notifyChangedWatcher in this branch; changes are reported only through
                // maskedTextChangedValueListener.
                vEdit.addTextChangedListener(maskedTextWatcher)
            }
        }
    }

    private fun invalidateHint() {
        if (isHintValid) {
            isHintValid = false
            post {
                updateHint()
            }
        }
    }

    private fun updateHint() {
        isHintValid = true

        val currentHint = if (vEdit.hasFocus()) {
            if (focusedHint.isNotNullOrBlank()) focusedHint else hint
        } else {
            hint
        }

        vEditLayout.hint = currentHint
    }

    fun changeImeVisibility(visible: Boolean, async: Boolean) {
        // Any pending delayed show is cancelled first, so a hide is not undone by an earlier show
        // that is still queued.
        imeHandler.removeCallbacks(showImeRunnable)

        if (visible) {
            if (async) {
                imeHandler.postDelayed(showImeRunnable, 200)
            } else {
                showImeRunnable.run()
            }
        } else {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(vEdit.windowToken, 0)
        }
    }

    fun requestEditFocus(async: Boolean = true) {
        // Both pending runnables are cancelled, so only the most recent focus request or focus
        // clear takes effect.
        imeHandler.removeCallbacks(clearFocusRunnable)
        imeHandler.removeCallbacks(requestFocusRunnable)

        if (async) {
            imeHandler.postDelayed(requestFocusRunnable, 20)
        } else {
            requestFocusRunnable.run()
        }
    }

    fun clearEditFocus(async: Boolean = true) {
        imeHandler.removeCallbacks(clearFocusRunnable)
        imeHandler.removeCallbacks(requestFocusRunnable)

        if (async) {
            imeHandler.postDelayed(clearFocusRunnable, 20)
        } else {
            clearFocusRunnable.run()
        }
    }

    private fun changeImeActionId(actionId: Int) {
        // Passing an empty label sets the action id, and the keyboard restarts only if the id
        // actually changed.
        if (vEdit.imeActionId != actionId) {
            vEdit.setImeActionLabel("", actionId)
            restartInput()
        }
    }

    private fun changeInputType(type: Int) {
        if (vEdit.inputType != type) {
            vEdit.inputType = type
            restartInput()
        }
    }

    private fun restartInput() {
        // Only a focused field has an active input connection. Hiding, restarting and showing the
        // keyboard synchronously makes it pick up the new input type or action.
        if (vEdit.hasFocus()) {
            changeImeVisibility(false, false)
            context
                ?.getSystemService(Context.INPUT_METHOD_SERVICE)
                ?.let { it as? InputMethodManager }
                ?.restartInput(vEdit)
            changeImeVisibility(true, false)
        }
    }

    private fun changeInputFilters(filters: List<InputFilter>) {
        vEdit.filters = filters.toTypedArray()
    }

    private fun changeTransformationMethod(method: TransformationMethod) {
        vEdit.transformationMethod = method
        // Puts the cursor after text.length characters, counted from the getter's value.
        vEdit.setSelection(text.length)
    }

    private fun notifyChanged(newText: String) {
        // Restoring an EditText's saved text fires its watchers, and this check stops those
        // replays from reaching the change listeners. The watchers' own dedupe state is still
        // updated.
        if (!isStateRestoring) {
            onChangeListeners.forEach { it(newText) }
        }
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        isStateRestoring = true
        super.dispatchRestoreInstanceState(container)
        isStateRestoring = false
    }

    // The ordinals are read from the editFormat attribute in init, so reordering these entries
    // changes how existing layouts are read; the same applies to Keyboard and EndButton.
    enum class Format {
        None,
        PhoneNumber,
        Mask
    }

    enum class ImeButton {
        Next,
        Done
    }

    enum class Keyboard {
        Text,
        TextUpperCase,
        TextCapitalize,
        TextCapitalizeWords,
        Digits,
        Email,
        Password,
        PhoneNumber
    }

    enum class EndButton {
        None,
        Clear,
        RevealPassword,
        Custom
    }
}
