/*
 * Shows a video collection full screen. It unpacks Data and State from its arguments, embeds a
 * nested collection fragment in the platter container, and forwards close and back events to its
 * presenter. When the presenter calls finish, it reads the current playback State from the nested
 * fragment's presenter and hands it to the host activity as the result. A new nested fragment is
 * created only when the container is empty; otherwise the existing one is updated with the
 * argument data.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import android.os.Bundle
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Data
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Item
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.State
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollectionFragment
import com.jalvenor.melchemistry.ui.widget.buttons.AlphaButton

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VideoCollectionFullscreenFragment : BaseFragment(), VideoCollectionFullscreen.View {
    @InjectPresenter
    lateinit var presenter: VideoCollectionFullscreenPresenter

    override fun provideLayout() = R.layout.fr_video_collection_fullscreen

    @ProvidePresenter
    fun providePresenter() = VideoCollectionFullscreenPresenter(resources, core.analytics)

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments and both parcelables are mandatory, so the fragment must be created through
        // newInstance.
        val arguments = arguments ?: throw IllegalArgumentException()
        val data: Data = arguments.getParcelable(KEY_DATA) ?: throw IllegalArgumentException()
        val state: State = arguments.getParcelable(KEY_STATE) ?: throw IllegalArgumentException()

        // After recreation, the child fragment manager may already hold the collection fragment in
        // the container.
        val fragment = findVideoCollectionFragment()
        if (fragment == null) {
            val collection = CollectionFragment.newInstance(data, state)
            childFragmentManager.beginTransaction()
                    .replace(R.id.vVideoCollectionPlatter, collection)
                    .commit()
        } else {
            // An existing collection fragment is given the items and state from this fragment's
            // arguments instead of being replaced.
            fragment.input.update(data.items, state)
        }
        requireView().findViewById<FrameLayout>(R.id.vVideoCollectionPlatter).visibility = android.view.View.VISIBLE
        requireView().findViewById<AlphaButton>(R.id.vCloseButton).setOnClickListener { presenter.closeClicked() }
    }

    override fun finish() {
        // Relies on a collection fragment being in the container; if none is found, the !! throws.
        val fragment = findVideoCollectionFragment()!!
        // The returned State comes from the nested collection's presenter, not from this
        // fragment's arguments, so it reflects playback progress made on this screen.
        val state = fragment.presenter.state
        (activity as VideoCollectionFullscreenActivity).finishWithState(state)
    }

    /**
     * The presenter's Boolean becomes the activity's decision on whether to skip default back
     * handling.
     */
    fun backPressed() = presenter.backClicked()

    private fun findVideoCollectionFragment() =
            childFragmentManager.findFragmentById(R.id.vVideoCollectionPlatter) as? VideoCollectionFragment

    /**
     * Keeps the normal collection behaviour but sets canRotate to false on every player controller
     * it creates.
     */
    class CollectionFragment : VideoCollectionFragment() {
        override fun providePlayerController(item: Item, url: String) =
                super.providePlayerController(item, url).apply { canRotate = false }

        companion object {
            /**
             * The State parameter defaults to a fresh State(), though the call in onViewCreated
             * passes its own.
             */
            fun newInstance(data: Data, state: State = State()): CollectionFragment {
                return CollectionFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(KEY_DATA, data)
                        putParcelable(KEY_STATE, state)
                    }
                }
            }
        }
    }

    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_STATE = "state"

        fun newInstance(data: Data, state: State) = VideoCollectionFullscreenFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_DATA, data)
                putParcelable(KEY_STATE, state)
            }
        }
    }
}
