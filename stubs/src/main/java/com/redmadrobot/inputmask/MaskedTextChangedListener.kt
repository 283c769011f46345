// Stand-in for the input-mask library (com.redmadrobot.inputmask): a TextWatcher that keeps an EditText in a mask's format and reports the value typed into it.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Mask syntax: characters outside brackets are shown but not part of the value; `[...]` holds input places,
 * `0` a digit, `9` an optional digit, `A` a letter, `a` an optional letter, `_` a letter or digit, `-` an optional
 * letter or digit; `{...}` holds fixed characters that are shown and part of the value. For example
 * "[0000] [0000] [0000] [0000]" for a card number, "[00]{/}[00]" for an expiry date.
 * The text shows what was typed up to the last filled place (a complete value also its closing fixed characters);
 * with [autoskip] an insertion also shows the fixed characters that follow, so the caret skips them (on focus too,
 * for an empty field).
 */
class MaskedTextChangedListener(format: String, private val field: EditText) : TextWatcher, View.OnFocusChangeListener {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    var valueListener: ValueListener? = null
    var autoskip = false

    private val mask = parse(format)
    private var caret = 0
    private var deleting = false
    private var applying = false

    /** Puts a value (as extracted) into the field, formatted. */
    fun setText(text: String) {
        deleting = false
        apply(text, text.length, autoskip && text.isNotEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!applying) {
            caret = start + count
            deleting = count == 0 && before > 0
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!applying) {
            apply(s?.toString() ?: "", caret, autoskip && !deleting)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && autoskip && field.text.isEmpty()) {
            apply("", 0, true)
        }
    }

    private fun apply(text: String, caretIn: Int, showFollowing: Boolean) {
        val out = StringBuilder()
        val value = StringBuilder()
        val pending = ArrayList<Place.Fixed>()
        var caretOut = 0
        var filled = true
        var i = 0
        for (place in mask) {
            when (place) {
                is Place.Fixed -> {
                    // A typed copy of a fixed character is taken as that character.
                    if (i < text.length && text[i] == place.char) {
                        i++
                    }
                    pending.add(place)
                }
                is Place.Input -> {
                    if (place.required) {
                        while (i < text.length && !place.accepts(text[i])) {
                            i++
                        }
                    }
                    if (i < text.length && place.accepts(text[i])) {
                        pending.forEach { out.append(it.char); if (it.extracted) value.append(it.char) }
                        pending.clear()
                        out.append(text[i])
                        value.append(text[i])
                        i++
                        if (i <= caretIn) {
                            caretOut = out.length
                        }
                    } else if (place.required) {
                        // The text is used up here (a required place skips what it does not accept).
                        filled = false
                        break
                    }
                }
            }
        }
        // A complete value shows its closing fixed characters too, except while deleting (they would come back).
        if (showFollowing || filled && !deleting) {
            pending.forEach { out.append(it.char); if (it.extracted) value.append(it.char) }
        }
        if (caretIn >= text.length) {
            caretOut = out.length
        }

        val formatted = out.toString()
        applying = true
        val editable = field.text
        if (editable.toString() != formatted) {
            editable.replace(0, editable.length, formatted)
        }
        field.setSelection(minOf(caretOut, field.text.length))
        applying = false
        valueListener?.onTextChanged(filled, value.toString(), formatted)
    }

    private sealed class Place {
        class Fixed(val char: Char, val extracted: Boolean) : Place()

        class Input(private val kind: Char) : Place() {
            val required = kind == '0' || kind == 'A' || kind == '_'

            fun accepts(c: Char) = when (kind) {
                '0', '9' -> c.isDigit()
                'A', 'a' -> c.isLetter()
                else -> c.isLetterOrDigit()
            }
        }
    }

    private companion object {
        fun parse(format: String): List<Place> {
            val places = ArrayList<Place>()
            var block = ' '
            for (c in format) {
                when {
                    block == ' ' && (c == '[' || c == '{') -> block = c
                    block == '[' && c == ']' || block == '{' && c == '}' -> block = ' '
                    block == '[' -> {
                        require(c in "09Aa_-") { "Unknown mask place '$c' in $format" }
                        places.add(Place.Input(c))
                    }
                    else -> places.add(Place.Fixed(c, block == '{'))
                }
            }
            return places
        }
    }
}
