/*
 * Gathers media URLs from an assistant's steps, and from an experiment's steps for animations.
 * Each function walks the step lists in a fixed order and returns a new list that keeps
 * duplicates. Images are paired with the size they are meant to load at, while video, animation
 * and audio URLs are plain strings. URLs that fail isNotNullOrBlank are skipped, except in the
 * animation list, which drops only nulls.
 */
package com.jalvenor.melchemistry.data.model.assistant

import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.kotlin.isNotNullOrBlank

object AssistantUtils {

    // Get URLS of all images
    fun getAllImageUrls(assistant: Assistant): List<Pair<String, ImageManager.Size>> {
        // Result order is every preparatory item image first, then for each action step its big
        // image followed, on 10-inch tablets, by a small variant.
        val imagesUrls: MutableList<Pair<String, ImageManager.Size>> = mutableListOf()

        assistant.preparatorySteps.forEach { step ->
            step.items.forEach { item ->
                if (item.imageUrl.isNotNullOrBlank()) {
                    imagesUrls.add(Pair(item.imageUrl, ImageManager.Size.Small))
                }
            }
        }

        assistant.actionSteps.forEach { step ->
            if (step.content.imageUrl.isNotNullOrBlank()) {
                imagesUrls.add(Pair(step.content.imageUrl, ImageManager.Size.Big))
            }
            // On 10-inch tablets also add the preview image (or the main image) in small size
            if ((Ui.isTablet10inch())) {
                // On a tablet a step can yield two entries: imageUrl as Big plus previewImageUrl
                // as Small, or, without a preview, the same imageUrl twice, once per size.
                if (step.content.previewImageUrl.isNotNullOrBlank()) {
                    imagesUrls.add(Pair(step.content.previewImageUrl, ImageManager.Size.Small))
                } else if (step.content.imageUrl.isNotNullOrBlank()) {
                    imagesUrls.add(Pair(step.content.imageUrl, ImageManager.Size.Small))
                }
            }
        }

        return imagesUrls
    }

    /**
     * Per step the order is description video, description animation, explanation video, with
     * action steps before timer steps, so a step with all three set adds three entries.
     */
    fun getAllVideoUrls(assistant: Assistant): List<String> {
        val videoUrls: MutableList<String> = mutableListOf()
        assistant.actionSteps.forEach { step ->
            if (step.content.descriptionVideoUrl.isNotNullOrBlank()) {
                videoUrls.add(step.content.descriptionVideoUrl)
            }
            if (step.content.descriptionAnimationUrl.isNotNullOrBlank()) {
                videoUrls.add(step.content.descriptionAnimationUrl)
            }
            if (step.content.explanationVideoUrl.isNotNullOrBlank()) {
                videoUrls.add(step.content.explanationVideoUrl)
            }
        }
        assistant.timerSteps.forEach { step ->
            if (step.content.descriptionVideoUrl.isNotNullOrBlank()) {
                videoUrls.add(step.content.descriptionVideoUrl)
            }
            if (step.content.descriptionAnimationUrl.isNotNullOrBlank()) {
                videoUrls.add(step.content.descriptionAnimationUrl)
            }
            if (step.content.explanationVideoUrl.isNotNullOrBlank()) {
                videoUrls.add(step.content.explanationVideoUrl)
            }
        }
        return videoUrls
    }

    /**
     * Reads experiment steps rather than the assistant, and mapNotNull removes only nulls, so
     * blank strings pass through.
     */
    fun getAllAnimationUrls(experiment: Experiment): List<String> {
        return experiment.steps.mapNotNull { it.descriptionAnimationUrl }
    }

    /**
     * Only explanation audio is collected, with action steps before timer steps.
     */
    fun getAllAudioUrls(assistant: Assistant): List<String> {
        val audioUrls: MutableList<String> = mutableListOf()
        assistant.actionSteps.forEach { step ->
            if (step.content.explanationAudioUrl.isNotNullOrBlank()) {
                audioUrls.add(step.content.explanationAudioUrl)
            }
        }
        assistant.timerSteps.forEach { step ->
            if (step.content.explanationAudioUrl.isNotNullOrBlank()) {
                audioUrls.add(step.content.explanationAudioUrl)
            }
        }
        return audioUrls
    }
}
