/*
 * Implements the HTML screen's router by mapping finish to the fragment router's
 * finishAfterTransition.
 */
package com.jalvenor.melchemistry.ui.html

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter

class HtmlRouter(fragment: BaseFragment) : FragmentRouter(fragment), Html.Router {
    override fun finish() {
        finishAfterTransition()
    }
}
