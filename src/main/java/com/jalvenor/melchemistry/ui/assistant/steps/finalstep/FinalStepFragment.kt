/*
 * Shows the assistant's closing step. The presenter is built by Moxy from the Assistant and the
 * step stored in the fragment arguments, and it then calls the show methods here. showVideos and
 * showStar fill the animation-and-video area, showRetailPromotion swaps it for a retail block with
 * an auto-playing video, and showDetails fills up to four detail buttons. Taps on the retail
 * button and on detail buttons go back to the presenter. The retail player controller lives from
 * showRetailPromotion until onDestroyView releases it.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.finalstep

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantFinalStep
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.assistant.steps.common.ScrollController
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollectionFragment
import com.jalvenor.melchemistry.ui.widget.videoplayer.CellVideoPlayerController
import com.jalvenor.melchemistry.ui.widget.videoplayer.PlayerState
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.Ui
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class FinalStepFragment : BaseStep.Fragment<FinalStep.ViewPresenter>(), FinalStep.View, FinalStep.RouterProvider {

    @InjectPresenter internal lateinit var injectedPresenter: FinalStepPresenter

    override fun getPresenter(): FinalStep.ViewPresenter = injectedPresenter

    @ProvidePresenter
    internal fun providePresenter(): FinalStepPresenter {
        // Both extras must be in the arguments under these keys, since the presenter factory reads
        // them from there.
        val assistant = BundleUtils.getExtra<Assistant>("com.jalvenor.ASSISTANT", arguments)
        val assistantStep = BundleUtils.getExtra<AssistantFinalStep>("com.jalvenor.ASSISTANT_STEP", arguments)
        // The presenter gets the retail, videos and features services from core, plus the
        // assistant and its final step.
        return createPresenter(::FinalStepPresenter, getCore().retail, getCore().videos, getCore().features, assistant, assistantStep)
    }

    override fun provideRouter(): FinalStep.Router = FinalStepRouter(this)

    override fun provideLayout() = R.layout.fr_assistant_step_final

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The video platter starts hidden and is only revealed by showVideos when it gets at least
        // one item.
        requireView().findViewById<FrameLayout>(R.id.vVideoCollectionPlatter).visibility = View.GONE

        requireView().findViewById<Button>(R.id.vRetailButton).setOnClickListener { getPresenter().retailButtonTapped() }

        // findViewById returns null when a layout variant lacks these views, so the scroll
        // controller is only built when both the scroll view and its content exist.
        if (requireView().findViewById<ScrollView>(R.id.vScroll) != null && requireView().findViewById<LinearLayout>(R.id.vScrollContent) != null) {
            val scrollController = ScrollController(
                requireView().findViewById<ScrollView>(R.id.vScroll),
                requireView().findViewById<LinearLayout>(R.id.vScrollContent),
                toolbarDivider = requireView().findViewById<View>(R.id.vToolbarDivider)
            )
            scrollController.attach()
        }

        // Only in portrait are the three containers capped at 488dp, converted to pixels for the
        // current density.
        if (Ui.isPortrait()) {
            val maxWidthController = MaxWidthController(
                root = requireView().findViewById<LinearLayout>(R.id.vScrollContent),
                children = listOf(
                    requireView().findViewById<LinearLayout>(R.id.vAnimationAndVideoContainer),
                    requireView().findViewById<LinearLayout>(R.id.vRetailContainer),
                    requireView().findViewById<LinearLayout>(R.id.vButtonsContainer)
                ),
                options = MaxWidthController.Options(commonMaxWidth = Dp.toPx(488)))
            maxWidthController.attach()
        }
    }

    private var starImageView: ImageView? = null
    /**
     * Builds the star image on first use, centred in the star platter, and makes the platter
     * visible. Later calls return the same view, so the star is never added twice.
     */
    private fun needStarImageView(): ImageView {
        if (starImageView == null) {
            val imageView = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
            requireView().findViewById<FrameLayout>(R.id.vStarAnimationPlatter).addView(imageView, layoutParams)
            requireView().findViewById<FrameLayout>(R.id.vStarAnimationPlatter).visibility = View.VISIBLE
            imageView.setImageResource(R.drawable.image_assistant_star)
            starImageView = imageView
        }
        return starImageView!!
    }

    private var retailPlayerController: CellVideoPlayerController? = null

    /**
     * Releases the player and clears the reference so no controller stays bound to the destroyed
     * PlayerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        retailPlayerController?.release()
        retailPlayerController = null
    }

    override fun showVideos(data: VideoCollection.Data) {
        requireView().findViewById<LinearLayout>(R.id.vAnimationAndVideoContainer).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.vRetailContainer).visibility = View.GONE

        // In portrait the label is always centred. In landscape it is left-aligned only when
        // videos sit beside it, and centred when the list is empty.
        if (Ui.isPortrait()) {
            requireView().findViewById<TextView>(R.id.vLabel).gravity = Gravity.CENTER_HORIZONTAL
        } else {
            requireView().findViewById<TextView>(R.id.vLabel).gravity =
                if (data.items.isEmpty()) Gravity.CENTER_HORIZONTAL else Gravity.START
        }

        // With no items nothing more changes, so the platter keeps whatever visibility it had
        // before.
        if (data.items.isEmpty()) {
            return
        }
        requireView().findViewById<FrameLayout>(R.id.vVideoCollectionPlatter).visibility = View.VISIBLE
        val videoCollectionFragment = findVideoCollectionFragment()
        // The first non-empty call adds the collection fragment with a fresh state. Later calls,
        // or a fragment the child manager restored, only get new items, so the existing fragment
        // keeps its state.
        if (videoCollectionFragment == null) {
            val videoCollectionFragment = VideoCollectionFragment.newInstance(data, VideoCollection.State())
            childFragmentManager.beginTransaction()
                .replace(R.id.vVideoCollectionPlatter, videoCollectionFragment)
                .commit()
        } else {
            videoCollectionFragment.input.updateItems(data.items)
        }
    }

    override fun showStar() {
        requireView().findViewById<LinearLayout>(R.id.vAnimationAndVideoContainer).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.vRetailContainer).visibility = View.GONE
        needStarImageView().visibility = View.VISIBLE
    }

    /**
     * Hides the animation area and shows the retail block, loading the thumbnail from
     * thumbnailUrl.
     */
    override fun showRetailPromotion(videoUrl: String, thumbnailUrl: String) {
        requireView().findViewById<LinearLayout>(R.id.vAnimationAndVideoContainer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.vRetailContainer).visibility = View.VISIBLE

        ImageUtils
            .into(requireView().findViewById<ImageView>(R.id.vRetailThumbnailImage))
            .from(thumbnailUrl)
            .load()

        // A new controller is created on every call, bound to the layout's player view.
        val videoPlayerView = requireView().findViewById<PlayerView>(R.id.vRetailVideoPlayer)
        // isPlaying = true makes the video begin playing without a tap.
        retailPlayerController = CellVideoPlayerController(
            view = videoPlayerView,
            state = PlayerState(isPlaying = true),
            videoUrl = videoUrl
        )
        retailPlayerController?.play()
    }

    /**
     * Each item maps by index to a fixed button, so details must hold at most four items.
     */
    override fun showDetails(details: List<FinalStep.Item>) {
        val detailButtons = arrayOf(
            requireView().findViewById<FinalStepDetailButton>(R.id.vButton1),
            requireView().findViewById<FinalStepDetailButton>(R.id.vButton2),
            requireView().findViewById<FinalStepDetailButton>(R.id.vButton3),
            requireView().findViewById<FinalStepDetailButton>(R.id.vButton4)
        ).asList()

        // All buttons are hidden first, so a shorter list than the previous one leaves no stale
        // buttons visible.
        detailButtons.forEach { button ->
            button.visibility = View.GONE
        }

        details.forEachIndexed { index, item ->
            val button = detailButtons[index]
            button.update(item)
            // A tapped button passes its item's detail to the presenter.
            button.onClick = { getPresenter().detailTapped(it.detail) }
            button.visibility = View.VISIBLE
        }

        // Delimiter n shows only when button n is shown. For example, 3 items show delimiters 2
        // and 3 and hide 4, and 1 item hides all three.
        requireView().findViewById<View>(R.id.vDelimiter2).visibility = if (details.size >= 2) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.vDelimiter3).visibility = if (details.size >= 3) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.vDelimiter4).visibility = if (details.size >= 4) View.VISIBLE else View.GONE
    }

    /**
     * The safe cast yields null when the platter holds no fragment or a fragment of another type.
     */
    private fun findVideoCollectionFragment() =
        childFragmentManager.findFragmentById(R.id.vVideoCollectionPlatter) as? VideoCollectionFragment
}
