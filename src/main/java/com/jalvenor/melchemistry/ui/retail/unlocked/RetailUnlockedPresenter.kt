/*
 * Shows one experiment. On first attach the model is filled with the image url that ImageManager
 * picks for the screen, the title and the short description. Start and the image both launch the
 * experiment, and later closes the screen.
 */
package com.jalvenor.melchemistry.ui.retail.unlocked

import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.media.ImageManager
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import moxy.InjectViewState

@InjectViewState
class RetailUnlockedPresenter(
    resources: Resources,
    analytics: AnalyticManager,
    private val images: ImageManager,
    private val experiment: Experiment
) : RetailUnlocked.Presenter(resources, analytics) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showData(
            RetailUnlocked.Model(
                imageUrl = images.getImageUrlForScreen(experiment.images),
                title = experiment.title,
                description = experiment.shortDescription
            )
        )
    }

    override fun laterTapped() {
        router.close()
    }

    override fun startTapped() {
        router.startExperiment(experiment)
    }

    /**
     * Does the same as startTapped, so the image acts as a second start button.
     */
    override fun imageTapped() {
        router.startExperiment(experiment)
    }
}
