/*
 * Ends the fullscreen screen on close or back. Both tell the view to finish, and backClicked
 * always reports the back press as handled.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager

import moxy.InjectViewState

@InjectViewState
class VideoCollectionFullscreenPresenter(resources: Resources, analytics: AnalyticManager) : VideoCollectionFullscreen.Presenter(resources, analytics) {
    override fun closeClicked() = view.finish()

    override fun backClicked(): Boolean {
        view.finish()
        return true
    }
}
