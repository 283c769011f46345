/*
 * Keeps a queue of photos waiting to be rated and signals each change to the queue. The queue is
 * filled once at construction, and `like` and `skip` each replace it with a filtered copy. Each
 * replacement pushes a `Unit` through a replay processor. Subscribers receive that signal on the
 * main thread and must re-read `photosToRate` to get the new list.
 */
package com.jalvenor.melchemistry.data.photo.rate

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.ReplayProcessor
import java.util.Date

class PhotoRateManager {

    /**
     * A ReplayProcessor replays every earlier `Unit` to a new subscriber, so a late subscriber
     * gets one signal per past change. The construction-time list produces no signal.
     */
    private val changedProcessor = ReplayProcessor.create<Unit>()
    /**
     * The event carries no data, so read `photosToRate` on receipt.
     */
    val changed = changedProcessor.observeOn(AndroidSchedulers.mainThread())

    /**
     * The list is replaced as a whole and never mutated in place, so a caller holding an earlier
     * reference keeps a stable snapshot.
     */
    var photosToRate = listOf<AssistantPhoto>()
        private set
    
    init {
        // This is assigned directly rather than through `changePhotos`, so no change signal is
        // emitted for the initial queue.
        photosToRate = listOf<AssistantPhoto>(
            AssistantPhoto(
                "https://res.cloudinary.com/mel-science/image/upload/q_auto:good,w_1880/v1/experiments/t-effects_cold_and_hot/image_vy7z2c.webp",
                AssistantPhoto.Orientation.Horizontal,
                title = "Rainbow plating",
                place = "Spain",
                date = Date()
            ),
            AssistantPhoto(
                "https://res.cloudinary.com/mel-science/image/upload/q_auto:good,w_1880/v1/experiments/snakes-v2-astm_carbonsnake/image_aj4mza.webp",
                AssistantPhoto.Orientation.Horizontal,
                title = "Rainbow plating",
                place = "Spain",
                date = Date()
            ),
            AssistantPhoto(
                "https://res.cloudinary.com/mel-science/image/upload/q_auto:good,w_1880/v1/experiments/burn_iron-wool/image_eek4rk.webp",
                AssistantPhoto.Orientation.Horizontal
            ),
            AssistantPhoto(
                "https://res.cloudinary.com/mel-science/image/upload/q_auto:good,w_1880/v1/experiments/plants-v2_starch/image_n8t9jk.webp",
                AssistantPhoto.Orientation.Horizontal,
                title = "Rainbow plating",
                place = "Spain",
                date = Date()
            ),
            AssistantPhoto(
                "https://res.cloudinary.com/mel-science/image/upload/q_auto:good,w_1880/v1/experiments/dyes-v3_tie-dye/image_nhpac5.webp",
                AssistantPhoto.Orientation.Horizontal,
                title = "Rainbow plating",
                place = "Spain",
                date = Date()
            )
        )
    }

    fun getHasPhotosToRate() = photosToRate.isNotEmpty()

    /**
     * The list is assigned before `onNext` so that subscribers reading `photosToRate` inside the
     * signal already see the new list.
     */
    private fun changePhotos(newPhotos: List<AssistantPhoto>) {
        photosToRate = newPhotos
        changedProcessor.onNext(Unit)
    }

    /**
     * The filter drops every element equal to `photo`. If nothing matches, the contents stay the
     * same but a change is still signalled. `like` and `skip` currently behave identically.
     */
    fun like(photo: AssistantPhoto) = changePhotos(photosToRate.filter { it != photo })

    fun skip(photo: AssistantPhoto) = changePhotos(photosToRate.filter { it != photo })
}
