/*
 * Hosts the HTML screen by giving the single-fragment activity base a new HtmlFragment.
 */
package com.jalvenor.melchemistry.ui.html

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity

open class HtmlActivity : SingleFragmentActivity() {
    override fun provideFragment(): Fragment {
        return HtmlFragment.newInstance()
    }
}
