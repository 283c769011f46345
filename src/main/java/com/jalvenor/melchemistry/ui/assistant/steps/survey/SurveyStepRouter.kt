/*
 * Navigation for the survey step: openHtml starts the HTML screen's activity from the fragment's
 * context, passing the title and HTML through unchanged.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.survey

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.html.Html

class SurveyStepRouter(fragment: BaseFragment) : FragmentRouter(fragment), SurveyStep.Router {

    override fun openHtml(title: String, html: String) {
        startActivity(Html.newIntent(context, title, html))
    }

}
