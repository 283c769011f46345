/*
 * Drives the learn-more screen: on the first view attach it sends the video and thumbnail
 * addresses and the formatted price to the view, and after that it turns view callbacks into
 * analytics events. Only subscribeTapped adds properties to its event and also navigates, choosing
 * the native retail subscription or the web subscription according to
 * RetailManager.needRetailSubscription.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.VideoManager
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.data.retail.RetailManager

import moxy.InjectViewState

@InjectViewState
class RetailLearnMorePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val retail: RetailManager,
    private val videos: VideoManager,
    private val product: Product?
) : RetailLearnMore.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Only the video address goes through videos.getCachedOrRealUrl; the thumbnail address
        // reaches the view exactly as written.
        val videoUrl = "https://media.example/video/" +
            "upload/v1570701135/app/retail/retail_learn_more_video.mp4"

        view.showVideo(
            videos.getCachedOrRealUrl(videoUrl),
            "https://media.example/video/" +
                "upload/v1570701135/app/retail/retail_learn_more_video.jpg"
        )

        view.showPrice(retail.formattedPrice)
    }

    /**
     * The percentages come from the fragment's ScrollAppearController at tap time, and the event
     * is sent before any routing happens.
     */
    override fun subscribeTapped(contentTopEdgePercent: Int, contentBottomEdgePercent: Int) {
        analytics.event("learnMoreSubscribeTapped")
            .putNumber("percentOfScreenTopEdge", contentTopEdgePercent)
            .putNumber("percentOfScreenBottomEdge", contentBottomEdgePercent)
            .send()

        // When a retail subscription is needed, the native screen opens; otherwise the web page
        // opens with product, which may be null.
        if (retail.needRetailSubscription) {
            router.openRetailSubscribe()
        } else {
            router.openWebSubscribe(product)
        }
    }

    override fun descriptionExpanded() {
        analytics.event("learnMoreTextMoreTapped").send()
    }

    override fun whatsInKitAppeared() {
        analytics.event("learnMoreWhatsInKitAppeared").send()
    }

    override fun boxesCarouselScrolled() {
        analytics.event("learnMoreBoxesCarouselScrolled").send()
    }

    override fun reviewsAppeared() {
        analytics.event("learnMoreReviewsAppeared").send()
    }

    override fun reviewsCarouselScrolled() {
        analytics.event("learnMoreReviewsCarouselScrolled").send()
    }

    override fun scrolledToBottom() {
        analytics.event("learnMoreUserReachedBottomOfTheScreen").send()
    }
}
