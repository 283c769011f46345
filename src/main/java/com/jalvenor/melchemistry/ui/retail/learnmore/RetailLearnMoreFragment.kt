/*
 * Shows the retail learn-more screen: a video, six promotion features, product sets, reviews, a
 * price and a subscribe button. Moxy creates RetailLearnMorePresenter through providePresenter,
 * and the presenter sends the video and price back through showVideo and showPrice. This fragment
 * passes taps, description expansion, carousel scrolls and section visibility on to the presenter
 * as calls. A ScrollAppearController over the scroll view reports when sections appear and when
 * the bottom is reached, and it also supplies the edge percentages sent with the subscribe tap.
 * The video controller exists only while the view does.
 */
package com.jalvenor.melchemistry.ui.retail.learnmore

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.base.landing.LandingFragment
import com.jalvenor.melchemistry.ui.common.scroll.ScrollAppearController
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.promotion.Promotion
import com.jalvenor.melchemistry.ui.promotion.PromotionFeatureWidget
import com.jalvenor.melchemistry.ui.widget.text.CollapsingTextView
import com.jalvenor.melchemistry.ui.widget.videoplayer.CellVideoPlayerController
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerState
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Listeners
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class RetailLearnMoreFragment : LandingFragment(), RetailLearnMore.View, RetailLearnMore.RouterProvider {

    companion object {

        /**
         * Creates the fragment with no arguments, so unless a caller sets arguments afterwards,
         * providePresenter finds no product and the presenter gets null.
         */
        fun newInstance(): RetailLearnMoreFragment {
            return RetailLearnMoreFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: RetailLearnMorePresenter

    @ProvidePresenter
    fun providePresenter(): RetailLearnMorePresenter {
        // Null when the fragment has no arguments or nothing is stored under the "product" key;
        // the presenter passes it unchanged to openWebSubscribe.
        val product = arguments?.getParcelable<Product>("product")

        return RetailLearnMorePresenter(
            resources,
            core.analytics,
            core.retail,
            core.videos,
            product
        )
    }

    override fun provideRouter(): RetailLearnMore.Router {
        return RetailLearnMoreRouter(this, app.externalRouting)
    }

    override fun provideLayout(): Int {
        return R.layout.fr_retail_learn_more
    }

    override fun provideTitle(): String {
        return getString(R.string.app_name)
    }

    /**
     * Reads a view through requireView, so it can only run once the view exists. The tablet test
     * comes first, so a tablet in landscape gets 440 dp, a landscape phone gets 328 dp and a
     * portrait phone gets the common width.
     */
    override fun provideMaxWidthOptions(): MaxWidthController.Options {
        // The video block gets a fixed width on tablets and in landscape, otherwise the common one
        val commonMapping = mapOf(
            requireView().findViewById<View>(R.id.vVideoRoot) to
                when {
                    Ui.isTablet() -> MaxWidthController.Value.Constant(Dp.toPx(440))
                    Ui.isLandscape() -> MaxWidthController.Value.Constant(Dp.toPx(328))
                    else -> MaxWidthController.Value.UseCommon
                }
        )

        return MaxWidthController.Options(null, commonMapping)
    }

    /**
     * Set by showVideo; onDestroyView releases it and clears it along with the view.
     */
    private var playerController: CellVideoPlayerController? = null

    private lateinit var scrollAppear: ScrollAppearController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(view, getString(R.string.app_name))
        ToolbarUtils.setHomeEnabled(view) {
            activity?.finish()
        }

        // Each slot gets a fixed Promotion entry, and the entry numbers do not follow the slot
        // numbers, so change each pair on its own.
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature1).update(Promotion.feature2)
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature2).update(Promotion.feature3)
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature3).update(Promotion.feature4)
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature4).update(Promotion.feature8)
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature5).update(Promotion.feature6)
        requireView().findViewById<PromotionFeatureWidget>(R.id.vFeature6).update(Promotion.feature7)

        // The edge percentages are read when the button is tapped. scrollAppear is only assigned
        // further down, but no click can be delivered before this method returns.
        requireView().findViewById<Button>(R.id.vSubscribeButton).setOnClickListener {
            presenter.subscribeTapped(
                contentTopEdgePercent = scrollAppear.contentTopEdgePercent,
                contentBottomEdgePercent = scrollAppear.contentBottomEdgePercent
            )
        }

        requireView().findViewById<CollapsingTextView>(R.id.vDescriptionTextLabel).apply {
            // Only a change to Full is reported. Unlike the listeners below, this one is not
            // wrapped in Listeners.oneTime, so every expansion reaches the presenter.
            onChangedListener = {
                if (it == CollapsingTextView.State.Full) {
                    presenter.descriptionExpanded()
                }
            }
        }

        requireView().findViewById<RetailLearnMoreSetsWidget>(R.id.vSets).sets = RetailLearnMore.sets

        requireView().findViewById<RetailLearnMoreCommentsWidget>(R.id.vComments).comments = RetailLearnMore.comments

        scrollAppear = ScrollAppearController(requireView().findViewById<NestedScrollView>(R.id.vScroll), null)

        // Each analytics callback from here on gets its own Listeners.oneTime wrapper, and a new
        // wrapper is made each time the view is created.
        scrollAppear.addAppearListener(requireView().findViewById<RetailLearnMoreSetsWidget>(R.id.vSets), Listeners.oneTime {
            presenter.whatsInKitAppeared()
        })

        requireView().findViewById<RetailLearnMoreSetsWidget>(R.id.vSets).onScrollListener = Listeners.oneTime {
            presenter.boxesCarouselScrolled()
        }

        scrollAppear.addAppearListener(requireView().findViewById<RetailLearnMoreCommentsWidget>(R.id.vComments), Listeners.oneTime {
            presenter.reviewsAppeared()
        })

        requireView().findViewById<RetailLearnMoreCommentsWidget>(R.id.vComments).onScrollListener = Listeners.oneTime {
            presenter.reviewsCarouselScrolled()
        }

        scrollAppear.addScrollToBottomListener(Listeners.oneTime {
            presenter.scrolledToBottom()
        })

        scrollAppear.attach()
    }

    /**
     * The PlayerView goes away with the view, so the controller is released here and set to null,
     * leaving the next showVideo to build a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        playerController?.release()
        playerController = null
    }

    /**
     * Loads the thumbnail first, then builds the controller with a fresh PlayerState and starts
     * playback at once.
     */
    override fun showVideo(videoUrl: String, thumbnailUrl: String) {
        ImageUtils.into(requireView().findViewById<ImageView>(R.id.vThumbnailImage))
            .from(thumbnailUrl)
            .load()

        // CellVideoPlayerController plays the clip in a loop.
        playerController = CellVideoPlayerController(
            requireView().findViewById<PlayerView>(R.id.vVideoPlayer),
            PlayerState(),
            videoUrl
        )

        playerController?.play()
    }

    /**
     * The same formatted string fills both the total label and the set price widget; the widget's
     * setter skips the write when the value has not changed.
     */
    override fun showPrice(price: String) {
        requireView().findViewById<TextView>(R.id.vTotalPriceLabel).text = price
        requireView().findViewById<RetailLearnMorePriceWidget>(R.id.vSetPrice).price = price
    }
}
