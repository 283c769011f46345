/*
 * Exercises experiment 102's mirror-tube steps. Picking a gallery picture on the select step
 * brings up Open, which starts MirrorTubeActivity; the test draws that screen's image surface
 * frame by frame and saves it to the gallery. A video photo gets the video surface with no Save
 * button. The renderer is read through reflection and given a GL10 proxy whose every call returns
 * null, and settle passes 20_000 to settleFrames for every wait.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.assistant.openAssistant
import com.jalvenor.melchemistry.ui.assistant.pageTo
import com.jalvenor.melchemistry.ui.assistant.pickFromGallery
import com.jalvenor.melchemistry.ui.assistant.mirrortube.gl.MirrorTubeRenderer
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10

/** Experiment 102's mirror-tube steps and the screen they open. */
@RunWith(RobolectricTestRunner::class)
class MirrorTubeTest {

    @get:Rule
    val appRule = AppRule()

    @Before
    fun device() {
        ShadowChoreographer.setPaused(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        shadowOf(appRule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    private fun settle(condition: () -> Boolean) = settleFrames(20_000, condition)

    private fun assistantAt(type: AssistantStep.Type): AssistantActivity {
        val activity = appRule.openAssistant(appRule.experiment(102)).get()
        activity.pageTo(type)
        // The condition is always true, so this call is made only for whatever settling
        // settleFrames does before it checks.
        settle { true }
        return activity
    }

    private fun AssistantActivity.step(id: Int) = currentStepFragment.requireView().findViewById<View>(id)

    private fun tube(intent: Intent) = Robolectric.buildActivity(MirrorTubeActivity::class.java, intent).setup().get()

    /**
     * The container's first child is the surface view, and its class tells the image variant from
     * the video variant.
     */
    private fun MirrorTubeActivity.surface() = findViewById<FrameLayout>(R.id.vContainer).getChildAt(0)

    @Test
    fun pickedPictureIsShownInTheTubeAndSavedToTheGallery() {
        val assistant = assistantAt(AssistantStep.Type.MirrorTubeSelect)
        assistant.step(R.id.vTakeButton).performClick()
        // Completes the picker round trip and hands its result to the assistant, after which the
        // step should show Open.
        pickFromGallery(assistant, appRule.picture())
        settle { assistant.step(R.id.vOpenButton).visibility == View.VISIBLE }

        assistant.step(R.id.vOpenButton).performClick()
        val tube = tube(shadowOf(assistant).nextStartedActivity)
        val surface = tube.surface() as MirrorTubeImageSurfaceView
        // No GL surface here: the test draws frames as the GL thread would.
        val renderer = MirrorTubeSurfaceView::class.java.getDeclaredField("renderer")
            .apply { isAccessible = true }.get(surface) as MirrorTubeRenderer
        // Dynamic proxy implementing GL10 whose every method returns null, so the renderer's GL
        // calls have no effect while its own logic still runs.
        val gl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
        // Created and then sized to 1080×1920, in GL-thread order, before any frame is drawn.
        renderer.run { onSurfaceCreated(gl, null); onSurfaceChanged(gl, 1080, 1920) }
        // Each check draws a frame first, and the wait ends once the bitmap texture is no longer 1
        // pixel wide, i.e. once the picture has been loaded into it.
        settle { renderer.onDrawFrame(gl); surface.bitmapTexture.width != 1 }

        tube.findViewById<View>(R.id.vSaveButton).performClick()
        // One frame is drawn by hand after the Save tap, and the wait then looks for the saved
        // toast.
        renderer.onDrawFrame(gl)
        settle { ShadowToast.getTextOfLatestToast() == appRule.app.getString(R.string.mirror_tube_saved_toast) }
    }

    @Test
    fun videoGetsTheVideoSurfaceAndNoButtons() {
        // Built directly from a video AssistantPhoto, without the assistant: the video surface
        // must be chosen and Save hidden.
        val tube = tube(MirrorTube.newIntent(appRule.app, AssistantPhoto("file:///sdcard/t.mp4", media = ImagePicker.Media.Video)))
        assertTrue(tube.surface() is MirrorTubeVideoSurfaceView)
        assertEquals(View.GONE, tube.findViewById<View>(R.id.vSaveButton).visibility)

        // The first step opens its own image, with the buttons.
        val assistant = assistantAt(AssistantStep.Type.MirrorTube)
        // The MirrorTube step starts the screen with its own intent, which gives the image surface
        // with Save visible.
        assistant.step(R.id.vOpenButton).performClick()
        val image = tube(shadowOf(assistant).nextStartedActivity)
        assertTrue(image.surface() is MirrorTubeImageSurfaceView)
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.vSaveButton).visibility)
    }
}
