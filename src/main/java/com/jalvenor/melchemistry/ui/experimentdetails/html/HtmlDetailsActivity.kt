/*
 * Runs a fresh HtmlDetailsFragment inside the shared HTML activity shell.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.html

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.html.HtmlActivity

class HtmlDetailsActivity : HtmlActivity() {

    override fun provideFragment(): Fragment {
        return HtmlDetailsFragment.newInstance()
    }
}
