/*
 * Shows one VR lesson of an experiment as a tappable row. The layout is inflated once at
 * construction, and the icon gets the accent tint. Taps on the container pass the lesson bound by
 * update to onClick, which callers may set at any time.
 */
package com.jalvenor.melchemistry.ui.experimentdetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.util.ImageViews
import kotlinx.android.synthetic.main.w_experiment_details_vr_lessons.view.*

class ExperimentDetailsVrLessonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    lateinit var lesson: Experiment.VrLesson

    init {
        LayoutInflater.from(context).inflate(R.layout.w_experiment_details_vr_lessons, this, true)

        vContainer.behavior = ClickableBehaviors.childrenAlpha()
        // The lesson is read when the tap happens, so update must run before the first click or
        // the lateinit access throws.
        vContainer.setOnClickListener { onClick?.invoke(lesson) }

        ImageViews.setImageIdAndTint(vImage, R.drawable.ic_details_vr, R.color.accent)
    }

    var onClick: ((Experiment.VrLesson) -> Unit)? = null

    fun update(experiment: Experiment, lesson: Experiment.VrLesson) {
        this.lesson = lesson
    }
}
