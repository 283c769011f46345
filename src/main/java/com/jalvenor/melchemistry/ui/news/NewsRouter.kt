/*
 * Carries out navigation asked for by the news presenter: opening experiment details, the retail
 * learn-more screen, a web page in a tab, or a share flow. During sharing, it reports back to the
 * presenter so the list can show and hide a spinner on the shared item.
 */
package com.jalvenor.melchemistry.ui.news

import android.graphics.Bitmap

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails
import com.jalvenor.melchemistry.ui.retail.learnmore.RetailLearnMore
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.ui.routing.SiteUrls
import com.jalvenor.melchemistry.ui.share.ShareManager
import com.jalvenor.melchemistry.ui.share.Sharing

class NewsRouter(
        fragment: BaseFragment,
        val externalRouting: ExternalRouting,
        val sharing: ShareManager,
        val presenter: News.RouterPresenter
) : FragmentRouter(fragment),
        News.Router {

    override fun showExperiment(experiment: Experiment) {
        startActivity(ExperimentDetails.newIntent(context, experiment))
    }

    override fun openRetailLearnMore() {
        startActivity(RetailLearnMore.newIntent(context, null))
    }

    override fun openWebLearnMore() {
        // Opens the subscription page with no argument in a browser tab through externalRouting.
        val url = SiteUrls.subscription(null)
        externalRouting.openUrlInTab(context, url)
    }

    override fun share(id: Int, url: String, title: String?, text: String?) {
        val data = Sharing.Data.Url(url = url, title = title, text = text)
        val options = Sharing.Options(Bitmap.CompressFormat.PNG)
        // sharingStarted runs when the share subscribes, and sharingStopped runs on success, error
        // or disposal; the empty error handler means a failed share only clears the spinner.
        addDisposable(
                sharing.share(activity, data, options)
                        .doOnSubscribe {
                            presenter.sharingStarted(id)
                        }
                        .doFinally {
                            presenter.sharingStopped(id)
                        }
                        .subscribe({}, {})
        )
    }
}
