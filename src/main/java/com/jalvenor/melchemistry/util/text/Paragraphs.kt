/*
 * Shrinks or grows the gap between paragraphs by sizing the second newline of each "\n\n" to a
 * given pixel height.
 */
package com.jalvenor.melchemistry.util.text

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import java.util.regex.Pattern

object Paragraphs {
    private val paragraphPattern = Pattern.compile("\n\n")

    fun applySpacing(string: CharSequence, spacingPx: Int): CharSequence {
        // valueOf can return the input itself when it is already a SpannableString, so spans may
        // be added to the caller's object.
        val spannable = SpannableString.valueOf(string)

        val me = Paragraphs.paragraphPattern.matcher(spannable)
        while (me.find()) {
            // Spans only the second newline. With dip false, the size is in pixels. Matches don't
            // overlap, so "\n\n\n" is handled once.
            spannable.setSpan(AbsoluteSizeSpan(spacingPx, false), me.start() + 1, me.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

}
