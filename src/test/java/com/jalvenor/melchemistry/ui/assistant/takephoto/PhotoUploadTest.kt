package com.jalvenor.melchemistry.ui.assistant.takephoto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.remote.sync.Sync
import com.jalvenor.melchemistry.ui.common.PhotoUploadStatusFormatter
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetails
import com.jalvenor.melchemistry.ui.experimentdetails.ExperimentDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.ui.auth.login.email.AuthLoginEmailActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Before
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.launch
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.started
import com.jalvenor.melchemistry.ui.assistant.AssistantActivity
import com.jalvenor.melchemistry.ui.auth.login.wait.AuthLoginWaitActivity
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.ui.assistant.follow
import com.jalvenor.melchemistry.ui.assistant.openAssistant
import com.jalvenor.melchemistry.ui.assistant.pageTo
import com.jalvenor.melchemistry.ui.assistant.pickFromGallery
import com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations.TakePhotoCongratulationsActivity
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.view.children
import com.jalvenor.melchemistry.data.product.Products
import com.jalvenor.melchemistry.ui.productdetails.ProductDetails
import com.jalvenor.melchemistry.ui.productdetails.ProductDetailsActivity

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {

    @get:Rule
    val appRule = AppRule()

    private val core get() = appRule.app.core

    @Before
    fun pauseFrames() {
        // Steps run endless frame animations: frames come only as the clock moves on (settle).
        ShadowChoreographer.setPaused(true)
    }

    /** Lets frames, the main looper and background work run until [condition] holds. */
    private fun settle(timeoutMs: Long = 20_000, condition: () -> Boolean) = settleFrames(timeoutMs, condition)

    private fun <T> first(single: io.reactivex.Single<T>): T {
        val observer = single.test()
        settle { observer.isTerminated }
        return observer.assertNoErrors().values().first()
    }

    private fun <T> latest(flowable: io.reactivex.Flowable<T>): T {
        val subscriber = flowable.test()
        settle { subscriber.valueCount() > 0 }
        return subscriber.values().last().also { subscriber.dispose() }
    }

    /** Signs the demo user in and loads their profile, as the main screen does after sign-in. */
    private fun signIn() {
        assertEquals(Auth.LoginResult.Completed, first(core.auth.login(Auth.LoginMethod.Password("demo@example.com", "copper-tree-42"))))
        first(core.auth.loadProfile().lastOrError())
    }

    /** The status icon after the Copper tree's title in a newly opened Experiments list, 0 for none. */
    private fun listIcon(): Int? {
        val list = Robolectric.buildActivity(ProductDetailsActivity::class.java, ProductDetails.newIntent(appRule.app, Products.chemistry)).setup().get()
        var icon: Int? = null
        settle {
            icon = list.findViewById<RecyclerView>(R.id.vBaseList)?.children?.map { it.findViewById<TextView>(R.id.vTitleLabel)?.text }
                ?.firstOrNull { it?.startsWith("Copper tree") == true }?.let { title ->
                    (title as? Spanned)?.getSpans(0, title.length, ImageSpan::class.java)?.firstOrNull()?.let { shadowOf(it.drawable).createdFromResId } ?: 0 }
            icon != null
        }
        return icon
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The screen of [cls] that the app starts next, opened as the system opens it. */
    private fun next(cls: Class<*>): Activity {
        settle { shadowOf(appRule.app).peekNextStartedActivity() != null }
        return launch<Activity>(started(cls))
    }

    /** The assistant's photo step opens the sheet without a photo, which goes to the picker for the gallery's picture. */
    private fun pickResultPhoto(assistant: AssistantActivity): Pair<Intent, TakePhotoActivity> {
        shadowOf(appRule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        assistant.pageTo(AssistantStep.Type.TakePhoto)
        settle { assistant.currentStepFragment.view != null }
        assistant.currentStepFragment.requireView().findViewById<Button>(R.id.vTakeButton).performClick()
        return follow(assistant, TakePhotoActivity::class.java).also { pickFromGallery(it.second, appRule.picture()) }
    }

    @Test
    fun signedOutUserIsAskedToSignInBeforeThePhotoIsSent() {
        val photo = AssistantPhoto(appRule.picture().toString())
        val sheet = Robolectric.buildActivity(TakePhotoActivity::class.java,
            TakePhoto.newIntent(appRule.app, appRule.experiment(101), null, photo, null)).setup().get()
        settle { text(sheet, R.id.vButton) == appRule.app.getString(R.string.take_photo_sign_in) }
        sheet.findViewById<Button>(R.id.vButton).performClick()
        assertEquals(AuthLoginEmailActivity::class.java.name, shadowOf(sheet).nextStartedActivity.component?.className)
        assertEquals(null, core.sync.itemFor(101, false))
    }

    @Test
    fun resultPhotoPickedFromTheGalleryIsUploadedAndItsStatusShows() {
        signIn()
        val assistant = appRule.openAssistant(appRule.experiment(101)).get()
        val (sheetIntent, sheet) = pickResultPhoto(assistant)
        settle { text(sheet, R.id.vButton) == appRule.app.getString(R.string.take_photo_send_photos) }

        // The Experiments list shows the status of the user's earlier photo: approved.
        assertEquals(R.drawable.ic_experiment_confirm, listIcon())
        sheet.findViewById<Button>(R.id.vButton).performClick()
        settle { sheet.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        // Back on the step: the photo is kept and the congratulations sheet opens.
        shadowOf(assistant).receiveResult(sheetIntent, Activity.RESULT_OK, shadowOf(sheet).resultIntent)
        settle { assistant.injectedPresenter.photo != null }
        assertEquals(TakePhotoCongratulationsActivity::class.java.name, shadowOf(assistant).nextStartedActivity.component?.className)
        // The photo is queued in the sync manager: its status reads "sending" until WorkManager's chain has sent it.
        val status = latest(core.photoUpload.statusFor(101))
        assertTrue(status.isSending)
        assertEquals(appRule.app.getString(R.string.photo_status_sending), PhotoUploadStatusFormatter.format(appRule.app, status).first)
        assertEquals(Uri.fromFile(File(appRule.app.filesDir, "assistant-experiment-photo-101.jpg")).toString(), core.sync.itemFor(101, true)!!.localUrl)

        // WorkManager's chain asks the server for a grant, uploads the photo and reloads the profile that now lists it.
        settle(30_000) { core.sync.itemFor(101, false)!!.status is Sync.Status.Sent }
        // The list, opened again, shows the new photo's status: sent, awaiting moderation.
        assertEquals(R.drawable.ic_experiment_waiting, listIcon())
        val sent = latest(core.photoUpload.statusFor(101))
        assertTrue(sent.isOnReview)
        assertEquals(appRule.app.getString(R.string.photo_status_sent), PhotoUploadStatusFormatter.format(appRule.app, sent).first)
        val details = Robolectric.buildActivity(ExperimentDetailsActivity::class.java,
            ExperimentDetails.newIntent(appRule.app, appRule.experiment(101))).setup().get()
        settle { details.findViewById<TextView>(R.id.vStatusLabel)?.text?.toString() == appRule.app.getString(R.string.photo_status_sent) }
    }

    @Test
    fun photoPickedSignedOutIsOfferedForSendingAfterSignIn() {
        val old = appRule.openAssistant(appRule.experiment(101))
        val (_, sheet) = pickResultPhoto(old.get())
        settle { text(sheet, R.id.vButton) == appRule.app.getString(R.string.take_photo_sign_in) }
        sheet.findViewById<Button>(R.id.vButton).performClick()
        // Signs in with the mailed code; the app reopens the assistant on the photo step, which opens the sheet again.
        val login = next(AuthLoginEmailActivity::class.java)
        login.findViewById<EditTextWidget>(R.id.vEmailEdit).text = "demo@example.com"
        login.findViewById<View>(R.id.vDoneButton).performClick()
        val wait = next(AuthLoginWaitActivity::class.java)
        wait.findViewById<EditTextWidget>(R.id.vEmailCodeEdit).text = appRule.sentCode("demo@example.com")
        wait.findViewById<View>(R.id.vSignInByCodeButton).performClick()
        // The completion link starts the main screen in a cleared task: the old assistant goes while its step may still load a picture.
        settle { shadowOf(appRule.app).peekNextStartedActivity() != null }
        old.get().finish()
        old.pause().stop().destroy()
        val assistant = next(AssistantActivity::class.java)
        settle { shadowOf(assistant).peekNextStartedActivityForResult()?.intent?.component?.className == TakePhotoActivity::class.java.name }
        val (_, again) = follow(assistant, TakePhotoActivity::class.java)
        settle { text(again, R.id.vButton) == appRule.app.getString(R.string.take_photo_send_photos) }
        again.findViewById<Button>(R.id.vButton).performClick()
        settle { again.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
    }

    @Test
    fun takeAPhotoOnThePreTakeStepMovesToThePhotoStepOnce() {
        val assistant = appRule.openAssistant(appRule.experiment(101)).get()
        assistant.pageTo(AssistantStep.Type.PreTakePhoto)
        settle { assistant.currentStepFragment.view != null }
        assistant.currentStepFragment.requireView().findViewById<Button>(R.id.vTakeButton).performClick()
        val photoStep = assistant.injectedPresenter.steps.indexOfFirst { it.type == AssistantStep.Type.TakePhoto }
        settle { assistant.currentStep == photoStep }
        // A later status change (the signed-in profile) leaves the pager where it is.
        signIn()
        settle { true }
        assertEquals(photoStep, assistant.currentStep)
    }
}
