/*
 * Turns text with "^{...}" and "_{...}" markup into a Spanned string with raised or lowered,
 * smaller text. FormulaParser scans left to right. findNextStart locates the nearest marker after
 * endIndex, plain text up to it is copied, and findNextEnd moves endIndex past the closing brace.
 * The braced content is appended with a span, and the remaining tail is copied at the end.
 */
package com.jalvenor.melchemistry.util.text

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

object Formulas {

    private const val SPAN_SCALE_FACTOR = 0.75f
    private const val SPAN_OFFSET_FACTOR = 0.25f

    fun parse(string: String?): Spanned {
        // Null input gives an empty, span-free result.
        if (string == null) {
            return SpannableString("")
        }

        val parser = FormulaParser(string)
        parser.process()
        return parser.spanned
    }

    private class FormulaParser(private val string: String) {
        private val spannable = SpannableStringBuilder()

        private var startIndex: Int = 0
        private var endIndex: Int = 0
        private var isSuper: Boolean = false

        internal val spanned: Spanned
            get() = spannable

        /**
         * Example "H_{2}O": the marker is at 1, so "H" is copied. The brace at 4 makes endIndex 5,
         * "2" (3 to 4) is subscripted, and "O" (5 to 7) is copied.
         */
        internal fun process() {
            while (findNextStart()) {
                append(endIndex, startIndex)
                findNextEnd()
                append(startIndex + 2, endIndex - 1, if (isSuper) SuperscriptSpan() else SubscriptSpan())
            }
            append(endIndex, string.length)
        }

        /**
         * When both markers exist, the one earlier in the string wins.
         */
        private fun findNextStart(): Boolean {
            val superIndex = string.indexOf("^{", endIndex)
            val subIndex = string.indexOf("_{", endIndex)

            if (superIndex < 0 && subIndex < 0) {
                return false
            } else if (superIndex < 0) {
                startIndex = subIndex
                isSuper = false
                return true
            } else if (subIndex < 0) {
                startIndex = superIndex
                isSuper = true
                return true
            } else if (superIndex < subIndex) {
                startIndex = superIndex
                isSuper = true
                return true
            } else {
                startIndex = subIndex
                isSuper = false
                return true
            }
        }

        /**
         * Takes the first '}' with no nesting. An unclosed marker runs to the string's end: for
         * "x^{2", endIndex becomes 5 and the content stays 3 to 4.
         */
        private fun findNextEnd() {
            endIndex = string.indexOf('}', startIndex)
            if (endIndex < 0) {
                endIndex = string.length
            }

            ++endIndex
        }

        private fun append(stringStart: Int, stringEnd: Int) {
            // Skips empty ranges, such as "^{}" or no text before a marker.
            if (stringEnd > stringStart) {
                spannable.append(this.string, stringStart, stringEnd)
            }
        }

        private fun append(stringStart: Int, stringEnd: Int, span: Any) {
            if (stringEnd > stringStart) {
                val start = spannable.length
                spannable.append(this.string, stringStart, stringEnd)
                val end = spannable.length
                // EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting the span.
                spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }


    class SubscriptSpan : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            // ascent() is negative, so subtracting it adds a positive shift that lowers the
            // baseline by a quarter of the ascent.
            tp.baselineShift -= (tp.ascent() * SPAN_OFFSET_FACTOR).toInt()
            tp.textSize = tp.textSize * SPAN_SCALE_FACTOR
        }

        /**
         * Left empty, so measurement uses the unscaled size and shift.
         */
        override fun updateMeasureState(tp: TextPaint) {
        }
    }

    class SuperscriptSpan : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            // Adding the negative ascent share raises the baseline.
            tp.baselineShift += (tp.ascent() * SPAN_OFFSET_FACTOR).toInt()
            tp.textSize = tp.textSize * SPAN_SCALE_FACTOR
        }

        override fun updateMeasureState(tp: TextPaint) {
        }
    }
}
