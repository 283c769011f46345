/*
 * Opens the fullscreen video screen with the collection's current data and state, then waits for
 * that screen's result. When a request-coded result with an intent returns, the state read from it
 * is pushed into `input.updateState`. This is how playback progress made in fullscreen reaches the
 * inline list.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection

import android.content.Intent

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.base.mvp.FragmentRouter
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen.VideoCollectionFullscreenActivity

class VideoCollectionRouter(
    fragment: BaseFragment,
    val input: VideoCollection.Input
) : FragmentRouter(fragment),
    VideoCollection.Router {
    companion object {
        /**
         * Used to match the fullscreen screen's result in `onActivityResult`.
         */
        private const val REQUEST_FULLSCREEN = 100
    }

    override fun openFullscreen(data: VideoCollection.Data, state: VideoCollection.State) {
        startActivityForResult(
            VideoCollectionFullscreenActivity.makeIntent(
                context,
                data,
                state
            ),
            REQUEST_FULLSCREEN
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Results for other request codes, or results with no intent, are ignored.
        if (requestCode == REQUEST_FULLSCREEN && data != null) {
            val result = VideoCollectionFullscreenActivity.getResult(data)
            input.updateState(result)
        }
    }
}
