// Stand-in for the input-mask library's text watcher (not served): formats an EditText by a mask and reports the value.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Mask notation: inside [] each character is a slot, 0 a digit, 9 an optional digit, A a letter,
 * a an optional letter, _ a letter or digit, - an optional letter or digit. Characters outside []
 * are shown but left out of the extracted value; characters inside {} are shown and extracted.
 * "+7 ([000]) [000]-[00]-[00]" turns the input 9991234567 into "+7 (999) 123-45-67" and extracts
 * "9991234567".
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue);
    }

    private final String mask;
    private final EditText field;
    private ValueListener valueListener;
    private boolean autoskip = false;
    private boolean formatting = false;
    private boolean deleting = false;

    public MaskedTextChangedListener(String mask, EditText field) {
        this.mask = mask;
        this.field = field;
    }

    public ValueListener getValueListener() {
        return valueListener;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * When on, the fixed characters that follow the last typed one are added right away.
     */
    public boolean getAutoskip() {
        return autoskip;
    }

    public void setAutoskip(boolean autoskip) {
        this.autoskip = autoskip;
    }

    public void setText(String text) {
        // Unlike the library's setText, which formats the text and notifies the value listener
        // itself, this stub only sets the text. The text is formatted and reported only when this
        // object is the field's TextWatcher.
        field.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        deleting = before > 0 && count == 0;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        Result result = apply(editable.toString(), autoskip && !deleting);
        if (!result.formatted.equals(editable.toString())) {
            formatting = true;
            editable.replace(0, editable.length(), result.formatted);
            formatting = false;
            // This stub always moves the caret to the end of the text, while the library keeps it
            // next to the edited character.
            field.setSelection(editable.length());
        }
        if (valueListener != null) {
            valueListener.onTextChanged(result.filled, result.extracted, result.formatted);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && autoskip && field.getText().length() == 0) {
            afterTextChanged(field.getText());
        }
    }

    private static final class Result {
        final String formatted;
        final String extracted;
        final boolean filled;

        Result(String formatted, String extracted, boolean filled) {
            this.formatted = formatted;
            this.extracted = extracted;
            this.filled = filled;
        }
    }

    private static boolean accepts(char slot, char c) {
        switch (slot) {
            case '0':
            case '9':
                return Character.isDigit(c);
            case 'A':
            case 'a':
                return Character.isLetter(c);
            default:
                return Character.isLetterOrDigit(c);
        }
    }

    private static boolean isOptional(char slot) {
        return slot == '9' || slot == 'a' || slot == '-';
    }

    Result apply(String input, boolean addTrailingFixed) {
        StringBuilder formatted = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        StringBuilder pendingFixed = new StringBuilder();
        StringBuilder pendingExtracted = new StringBuilder();
        boolean filled = true;
        boolean stopped = false;
        int pos = 0;
        boolean inSlots = false;
        boolean inExtractedFixed = false;

        for (int i = 0; i < mask.length() && !stopped; i++) {
            char m = mask.charAt(i);
            if (!inExtractedFixed && m == '[') {
                inSlots = true;
                continue;
            }
            if (inSlots && m == ']') {
                inSlots = false;
                continue;
            }
            if (!inSlots && m == '{') {
                inExtractedFixed = true;
                continue;
            }
            if (inExtractedFixed && m == '}') {
                inExtractedFixed = false;
                continue;
            }
            if (!inSlots) {
                // A fixed character typed by the user is taken as is.
                if (pos < input.length() && input.charAt(pos) == m) {
                    pos++;
                }
                pendingFixed.append(m);
                if (inExtractedFixed) {
                    pendingExtracted.append(m);
                }
                continue;
            }
            while (pos < input.length() && !accepts(m, input.charAt(pos))) {
                pos++;
            }
            if (pos < input.length()) {
                formatted.append(pendingFixed).append(input.charAt(pos));
                extracted.append(pendingExtracted).append(input.charAt(pos));
                pendingFixed.setLength(0);
                pendingExtracted.setLength(0);
                pos++;
            } else if (!isOptional(m)) {
                filled = false;
                stopped = true;
            }
        }
        if (addTrailingFixed || (filled && formatted.length() > 0)) {
            formatted.append(pendingFixed);
            extracted.append(pendingExtracted);
        }
        return new Result(formatted.toString(), extracted.toString(), filled);
    }
}
