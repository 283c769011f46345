/*
 * Records each finish() call as a FinishCommand queued under AddToEndSingleStrategy and forwards
 * it to every attached view. When no view is attached, the command stays queued so a view that
 * attaches later still receives it.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `VideoCollectionFullscreen$View$$State` : MvpViewState<VideoCollectionFullscreen.View>(), VideoCollectionFullscreen.View {
    override fun finish() {
        val command = FinishCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view -> view.finish() }
        viewCommands.afterApply(command)
    }

    /**
     * Named "finish" so the strategy can match repeated finish commands and keep a single one at
     * the end of the queue.
     */
    inner class FinishCommand internal constructor() : ViewCommand<VideoCollectionFullscreen.View>("finish", AddToEndSingleStrategy::class.java) {
        override fun apply(view: VideoCollectionFullscreen.View) = view.finish()
    }
}
