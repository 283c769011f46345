/*
 * Makes each TextView that AppCompat inflation creates an instance of the app's own TextView
 * subclass, passing context and XML attributes through.
 */
package com.jalvenor.melchemistry.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatViewInflater
import androidx.appcompat.widget.AppCompatTextView
import com.jalvenor.melchemistry.ui.widget.text.TextView

class ViewInflater: AppCompatViewInflater() {
    override fun createTextView(context: Context, attrs: AttributeSet?): AppCompatTextView {
        return TextView(context, attrs)
    }
}
