/*
 * Runs the photo-rating card stack. started() rebuilds a map from the view's photo model to the
 * manager's AssistantPhoto, then shows two hint cards and the photos. Taps only ask the view to
 * animate a swipe. The swipe callbacks then like or skip the matching photo, and a swipe on the
 * Great card closes the screen.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.local.PreferencesRepository
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.photo.rate.PhotoRateManager
import moxy.InjectViewState

/**
 * Hint cards first, then the photos to rate, then a "great" card. A swipe or tap on a photo card
 * likes or skips it in PhotoRateManager.
 */
@InjectViewState
class PhotoRatePresenter(
    resources: Resources,
    analytics: AnalyticManager,
    val photoRate: PhotoRateManager,
    val preferences: PreferencesRepository
) : PhotoRate.Presenter(resources, analytics) {

    private val photos = mutableMapOf<PhotoRate.Photo, AssistantPhoto>()

    override fun started() {
        photos.clear()
        photoRate.photosToRate.forEach { photos[PhotoRate.Photo(it.url, it.title, it.place, it.date)] = it }
        // The third argument is false when there is nothing to rate.
        view.showPhotos(
            listOf(PhotoRate.Hint.Skip, PhotoRate.Hint.Like),
            photos.keys.toList(),
            photos.isNotEmpty()
        )
    }

    override fun likeTapped(item: PhotoRate.Item) = view.swipeToLike()

    override fun skipTapped(item: PhotoRate.Item) = view.swipeToSkip()

    override fun likeSwipped(item: PhotoRate.Item) {
        // A swiped photo that has no entry in the map is neither liked nor skipped.
        if (item is PhotoRate.Item.Rate) photos[item.photo]?.let(photoRate::like)
        if (item is PhotoRate.Item.Great) view.close()
    }

    override fun skipSwiped(item: PhotoRate.Item) {
        if (item is PhotoRate.Item.Rate) photos[item.photo]?.let(photoRate::skip)
        if (item is PhotoRate.Item.Great) view.close()
    }

    override fun okTapped() = view.close()

    override fun closeTapped() = view.close()
}
