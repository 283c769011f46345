package com.jalvenor.melchemistry.ui.assistant

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalvenor.melchemistry.AppRule
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.settleFrames
import com.jalvenor.melchemistry.ui.common.imagepicker.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The assistant on [experiment], opened as the app opens it. */
fun AppRule.openAssistant(experiment: Experiment): ActivityController<AssistantActivity> =
    Robolectric.buildActivity(AssistantActivity::class.java, AssistantModule.newIntent(app, experiment)).setup()

/** Pages the assistant to its first step of [type]; the caller lets the page come up. */
fun AssistantActivity.pageTo(type: AssistantStep.Type) {
    findViewById<ViewPager>(R.id.vStepsPager).currentItem = injectedPresenter.steps.indexOfFirst { it.type == type }
}

/** The screen of [type] that [from] started for a result, built from its intent. */
fun <A : Activity> follow(from: Activity, type: Class<A>): Pair<Intent, A> {
    val started = shadowOf(from).nextStartedActivityForResult ?: error("nothing started from $from")
    assertEquals(type.name, started.intent.component?.className)
    return started.intent to Robolectric.buildActivity(type, started.intent).setup().get()
}

/** The image picker that [caller] started picks [picture] through its gallery tile; its result goes back to [caller]. */
fun pickFromGallery(caller: Activity, picture: Uri) {
    val (started, picker) = follow(caller, ImagePickerActivity::class.java)
    picker.findViewById<RecyclerView>(R.id.vRecycler).run {
        measure(0, 0); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(1)!!.itemView.performClick()
    }
    val gallery = shadowOf(picker).nextStartedActivityForResult.intent
    assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
    shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picture))
    settleFrames(20_000) { picker.isFinishing }
    shadowOf(caller).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}
