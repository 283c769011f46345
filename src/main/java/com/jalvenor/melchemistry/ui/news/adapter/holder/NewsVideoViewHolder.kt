/*
 * Binds a news entry that carries a video into a list row, using the base holder for the
 * related-experiments section. bind fills the title and description, sets the spacing, picks one
 * of two share-button slots and hands the thumbnail and video URLs to CellVideoHelper. If the
 * helper reports an error, the video area is replaced by an image stub and both share slots are
 * hidden. The isScrolling and isMostVisible flags both feed updateVideo, which controls playback.
 * onResume and onPause pass straight through to the helper.
 */
package com.jalvenor.melchemistry.ui.news.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.ui.base.cells.CellVideoHelper
import com.jalvenor.melchemistry.ui.news.News
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrEmpty

class NewsVideoViewHolder(itemView: View)
  : NewsViewHolder(itemView) {

  // region companion

  companion object {

    fun getLayoutId() = R.layout.li_news_video
  }

  // endregion


  // region vars


  // region views

  internal val vCard: CardView = itemView.findViewById(R.id.vCard)

  internal val vVideoContainer: ViewGroup = itemView.findViewById(R.id.vVideoContainer)

  internal val vImageStub: ViewGroup = itemView.findViewById(R.id.vImageStub)

  internal val vShare1Container: FrameLayout = itemView.findViewById(R.id.vShare1Container)

  internal val vShare1Button: ClickableFrameLayout = itemView.findViewById(R.id.vShare1Button)

  internal val vShare1Spinner: View = itemView.findViewById(R.id.vShare1Spinner)

  internal val vShare2Container: FrameLayout = itemView.findViewById(R.id.vShare2Container)

  internal val vShare2Button: ClickableFrameLayout = itemView.findViewById(R.id.vShare2Button)

  internal val vShare2Spinner: View = itemView.findViewById(R.id.vShare2Spinner)

  internal val vThumbnailImage: ImageView = itemView.findViewById(R.id.vThumbnailImage)

  internal val vVideoPlayer: PlayerView = itemView.findViewById(R.id.vVideoPlayer)

  internal val vTopSpace: View = itemView.findViewById(R.id.vTopSpace)

  internal val vTitleLabel: TextView = itemView.findViewById(R.id.vTitleLabel)

  internal val vTitleContainer: View = itemView.findViewById(R.id.vTitleContainer)

  internal val vDescriptionLabel: TextView = itemView.findViewById(R.id.vDescriptionLabel)

  internal val vBottomSpace: View = itemView.findViewById(R.id.vBottomSpace)

  // endregion

  // region helpers

  private val videoHelper = CellVideoHelper(
      vThumbnailImage,
      null,
      vVideoPlayer
  )

  // endregion

  // region stored vars

  lateinit var item: NewsItem

  /**
   * The setter acts only on a real change, so assigning the same value again never touches the
   * helper.
   */
  override var isScrolling = false
    set(value) {
      if (field != value) {
        field = value
        updateVideo()
      }
    }

  /**
   * Whichever flag changes, updateVideo pushes both flags to the helper, so its paused and enabled
   * states always match the current pair.
   */
  override var isMostVisible = false
    set(value) {
      if (field != value) {
        field = value
        updateVideo()
      }
    }

  /**
   * showVideoContainer reads this to decide whether the share button or a spinner appears in the
   * chosen slot.
   */
  var showSharingSpinner = false

  // endregion

  // endregion


  // region init

  init {
    // Share button.
    vShare1Button.setBehavior(ClickableBehaviors.childrenAlpha())
    vShare1Button.setOnClickListener {
      // Relies on bind having set item before the first click.
      onShareClick?.invoke(item)
    }

    // Share button.
    vShare2Button.setBehavior(ClickableBehaviors.childrenAlpha())
    vShare2Button.setOnClickListener {
      onShareClick?.invoke(item)
    }
  }

  // endregion


  // region lifecycle methods

  override fun bind(data: News.Model) {
    super.bind(data)

    // Both fields are stored before showVideoContainer runs, because it reads showSharingSpinner.
    this.item = data.item
    this.showSharingSpinner = data.showSharingSpinner

    vTitleLabel.text = data.item.title
    vDescriptionLabel.text = data.item.description

    val relatedSectionShown = data.filteredRelatedExperiments.isNotNullOrEmpty()
    val titleShown = data.item.title.isNotNullOrBlank()
    val descriptionShown = data.item.description.isNotNullOrBlank()
    vTitleContainer.visibility = if (titleShown) View.VISIBLE else View.GONE
    vDescriptionLabel.visibility = if (descriptionShown) View.VISIBLE else View.GONE
    // The spaces are removed only when all three sections are empty. With no title and no
    // description but some related experiments, both spaces stay visible.
    val hideSpaces = !titleShown && !descriptionShown && !relatedSectionShown
    vTopSpace.visibility = if (hideSpaces) View.GONE else View.VISIBLE
    vBottomSpace.visibility = if (hideSpaces) View.GONE else View.VISIBLE

    // This must follow the title visibility change above, since the share slot is chosen from it.
    // It also undoes an image stub left on this view by an earlier binding.
    showVideoContainer()

    // The handler is assigned before videoHelper.bind, so it is already in place when binding
    // starts.
    videoHelper.onError = this::showImageStub
    // Null URLs are passed on as empty strings.
    val videoUrl = data.preparedVideoUrl ?: ""
    val thumbnailUrl = data.preparedThumbnailUrl ?: ""
    videoHelper.bind(
        CellVideoHelper.Data(
            thumbnailUrl,
            null,
            videoUrl
        )
    )
  }

  override fun onResume() {
    super.onResume()

    videoHelper.onResume()
  }

  override fun onPause() {
    super.onPause()

    videoHelper.onPause()
  }

  // endregion


  // region private methods

  //////////

  private fun updateVideo() {
    // The two flags are independent: a most-visible row that is still scrolling is enabled but
    // paused.
    videoHelper.isVideoPaused = isScrolling
    videoHelper.isVideoEnabled = isMostVisible
  }

  //////////

  private fun showVideoContainer() {
    vVideoContainer.visibility = View.VISIBLE
    vImageStub.visibility = View.GONE
    // When a title is shown, the share control goes in slot 2 and slot 1 is hidden. Otherwise slot
    // 1 is used.
    if (vTitleContainer.visibility == View.VISIBLE) {
      vShare1Container.visibility = View.GONE
      vShare2Container.visibility = View.VISIBLE
      if (showSharingSpinner) {
        vShare2Button.visibility = View.GONE
        vShare2Spinner.visibility = View.VISIBLE
      } else {
        vShare2Button.visibility = View.VISIBLE
        vShare2Spinner.visibility = View.GONE
      }
    } else {
      vShare1Container.visibility = View.VISIBLE
      vShare2Container.visibility = View.GONE
      if (showSharingSpinner) {
        vShare1Button.visibility = View.GONE
        vShare1Spinner.visibility = View.VISIBLE
      } else {
        vShare1Button.visibility = View.VISIBLE
        vShare1Spinner.visibility = View.GONE
      }
    }
  }

  /**
   * Both share slots are hidden along with the video. The next bind restores them through
   * showVideoContainer.
   */
  private fun showImageStub() {
    vVideoContainer.visibility = View.GONE
    vImageStub.visibility = View.VISIBLE
    vShare1Container.visibility = View.GONE
    vShare2Container.visibility = View.GONE
  }

  // endregion
}
