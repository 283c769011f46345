/*
 * Shows the permission explanation screen: a looping video and two buttons that pass clicks to the
 * presenter. Moxy supplies the presenter through providePresenter. provideRouter gives the router
 * this fragment and that presenter, so the permission result goes back to the presenter. The
 * player exists from onViewCreated until onDestroyView. Closing is delegated to the host activity.
 */
package com.jalvenor.melchemistry.ui.camera.permissions

import android.os.Bundle
import android.widget.Button
import androidx.annotation.LayoutRes
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.exo.ExoUtils
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class CameraPermissionsFragment : BaseFragment(), CameraPermissions.View, CameraPermissions.RouterProvider {

    @InjectPresenter
    lateinit var presenter: CameraPermissionsPresenter
        /**
         * The setter is internal so the presenter binder in this module can assign the field.
         */
        internal set

    private var player: SimpleExoPlayer? = null

    @ProvidePresenter
    internal fun providePresenter(): CameraPermissionsPresenter {
        return createPresenter(::CameraPermissionsPresenter)
    }

    override fun provideRouter(): CameraPermissions.Router {
        return CameraPermissionsRouter(
            fragment = this,
            presenter = presenter
        )
    }

    @LayoutRes
    override fun provideLayout() = R.layout.fr_camera_permissions

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.vCloseButton).setOnClickListener { presenter.closeClicked() }
        view.findViewById<Button>(R.id.vUseButton).setOnClickListener { presenter.useCameraClicked() }

        // The video stays hidden until the preparation callback below sets alpha back to 1.
        view.findViewById<PlayerView>(R.id.vVideo).alpha = 0f
        // An existing player is reused. onDestroyView clears it, so a recreated view gets a new
        // player that repeats forever and starts as soon as it is ready.
        if (player == null) {
            player = ExoUtils.createPlayer(context).also {
                it.repeatMode = Player.REPEAT_MODE_ALL
                it.playWhenReady = true
            }
        }
        view.findViewById<PlayerView>(R.id.vVideo).setPlayer(player)
        // The clip is read from the app's assets with no caching.
        ExoUtils.preparePlayer(context, player, "file:///android_asset/melcode_permissions.mp4", ExoUtils.Cache.None) {
            this@CameraPermissionsFragment.view!!.findViewById<PlayerView>(R.id.vVideo).alpha = 1f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releasing frees the player's resources, and nulling lets the next onViewCreated build a
        // new one.
        player?.release()
        player = null
    }

    /**
     * The cast means this fragment must be hosted by CameraPermissionsActivity.
     */
    override fun close() {
        (activity as CameraPermissionsActivity).close()
    }

}
