/*
 * Hosts the mirror-tube screen. The presenter, built from the photo in the intent extras, tells
 * the activity whether to show an image or a video surface and which buttons to show. Button taps
 * go to the presenter, which calls back printPhoto, sharePhoto or savePhoto. Each of these asks
 * the current surface for a bitmap and hands it to app.sharing. The surface's resume and pause
 * follow the activity's.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.share.Sharing
import com.jalvenor.melchemistry.util.BundleUtils
import kotlinx.android.synthetic.main.ac_mirror_tube.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Full-screen mirror-tube (anamorphic) view of the photo or video given under MirrorTube.PARAM_PHOTO.
 */
class MirrorTubeActivity : BaseActivity(), MirrorTube.View {

    @InjectPresenter
    lateinit var presenter: MirrorTubePresenter

    @ProvidePresenter
    fun providePresenter(): MirrorTubePresenter = MirrorTubePresenter(
        resources, core.analytics, BundleUtils.getExtra<AssistantPhoto>(MirrorTube.PARAM_PHOTO, intent)
    )

    /**
     * Null until the presenter calls showImage or showVideo; until then print, share, save, resume
     * and pause skip the surface.
     */
    private var surfaceView: MirrorTubeSurfaceView? = null

    override fun provideLayout(): Int = R.layout.ac_mirror_tube

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vCloseButton.setOnClickListener { presenter.closeTapped() }
        vPrintButton.setOnClickListener { presenter.printTapped() }
        vShareButton.setOnClickListener { presenter.shareTapped() }
        vSaveButton.setOnClickListener { presenter.saveTapped() }
    }

    override fun onResume() {
        super.onResume()
        surfaceView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        surfaceView?.onPause()
    }

    override fun updateButtons(buttons: Set<MirrorTube.Button>) {
        vPrintButton.visibility = if (MirrorTube.Button.Print in buttons) View.VISIBLE else View.GONE
        vShareButton.visibility = if (MirrorTube.Button.Share in buttons) View.VISIBLE else View.GONE
        vSaveButton.visibility = if (MirrorTube.Button.Save in buttons) View.VISIBLE else View.GONE
    }

    override fun showImage(url: String) = showSurface(MirrorTubeImageSurfaceView(this, url))

    override fun showVideo(url: String) = showSurface(MirrorTubeVideoSurfaceView(this, url))

    private fun showSurface(view: MirrorTubeSurfaceView) {
        // Only one surface exists at a time: the old one is removed before the new one is added
        // and stored.
        vContainer.removeAllViews()
        vContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        surfaceView = view
    }

    override fun printPhoto() {
        surfaceView?.requestBitmap { app.sharing.print(this, it) }
    }

    override fun sharePhoto() {
        surfaceView?.requestBitmap { bitmap ->
            app.sharing.share(this, Sharing.Data.Bitmap(bitmap)).subscribe({}, { it.printStackTrace() })
        }
    }

    override fun savePhoto() {
        surfaceView?.requestBitmap { bitmap ->
            app.sharing.saveImageToGallery(this, bitmap).subscribe({
                // The toast shows only when the gallery save succeeds; errors are printed.
                Toast.makeText(this, R.string.mirror_tube_saved_toast, Toast.LENGTH_SHORT).show()
            }, { it.printStackTrace() })
        }
    }
}
