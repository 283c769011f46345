/*
 * Shows the VR lesson step and wires it to two Moxy presenters. The main presenter is handed to
 * the base step and pushes lesson text and button state through the View methods. The VR presenter
 * handles clicks on either button and backs the router this fragment provides. Both presenters are
 * built from the same assistant and step read from the fragment arguments, so the fragment has to
 * be created through newFragment. The install and open buttons are shown one at a time.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.model.assistant.Assistant
import com.jalvenor.melchemistry.data.model.assistant.steps.AssistantVrLessonStep
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.ui.assistant.steps.BaseStep
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrRouter
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.ImageUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class VrLessonStepFragment :
    BaseStep.Fragment<VrLessonStep.ViewPresenter>(),
    VrLessonStep.View, Vr.View, Vr.RouterProvider {

    /**
     * The tags "main" and "vr" keep the two presenters apart. They must match the tags on the
     * provide methods and in the presenters binder.
     */
    @InjectPresenter(tag = "main")
    lateinit var injectedPresenter: VrLessonStepPresenter

    @InjectPresenter(tag = "vr")
    lateinit var vrPresenter: VrLessonStepVrPresenter

    @ProvidePresenter(tag = "main")
    fun providePresenter(): VrLessonStepPresenter {
        val assistant: Assistant = BundleUtils.getExtra(
            "com.jalvenor.ASSISTANT",
            arguments
        )
        val step = BundleUtils.getExtra<AssistantVrLessonStep>(
            "com.jalvenor.ASSISTANT_STEP",
            arguments
        )
        // Only the VR app dependency from core is passed along with the assistant and step.
        return createPresenter(
            ::VrLessonStepPresenter,
            core.vrApp, assistant, step
        )
    }

    @ProvidePresenter(tag = "vr")
    fun provideVrPresenter(): VrLessonStepVrPresenter {
        val assistant: Assistant = BundleUtils.getExtra(
            "com.jalvenor.ASSISTANT",
            arguments
        )
        val step = BundleUtils.getExtra<AssistantVrLessonStep>(
            "com.jalvenor.ASSISTANT_STEP",
            arguments
        )
        // Unlike the main presenter, this one also receives the china and auth dependencies from
        // core.
        return createPresenter(
            ::VrLessonStepVrPresenter,
            core.vrApp, core.china, core.auth, assistant, step
        )
    }

    /**
     * The base step works only with the main presenter. The VR presenter is reached only through
     * the click listeners and the router.
     */
    override fun getPresenter(): VrLessonStep.ViewPresenter {
        return injectedPresenter
    }

    override fun provideVrRouter(): Vr.Router {
        // vrPresenter is lateinit, so this throws if called before Moxy has injected the VR
        // presenter.
        return VrRouter(
            this,
            vrPresenter,
            app.externalRouting,
            core.vrApp
        )
    }

    override fun provideLayout(): Int {
        return R.layout.fr_assistant_step_vr_lessons
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons send the same call, and the VR presenter is left to choose between
        // installing and opening.
        requireView().findViewById<Button>(R.id.vInstallButton)
            .setOnClickListener {
                vrPresenter.vrLessonClicked()
            }

        requireView().findViewById<Button>(R.id.vOpenButton)
            .setOnClickListener {
                vrPresenter.vrLessonClicked()
            }

    }

    override fun showLesson(experimentTitle: String, lesson: Experiment.VrLesson) {
        requireView().findViewById<TextView>(R.id.vSubTitleLabel)
            .text = getString(R.string.vr_step_subtitle, experimentTitle)

        requireView().findViewById<TextView>(R.id.vTitleLabel)
            .text = lesson.title

        requireView().findViewById<TextView>(R.id.vDescriptionLabel)
            .text = lesson.description

        // The image comes from lesson.imageUrl, uses disk-only caching and shows no placeholder.
        requireView().findViewById<ImageView>(R.id.vActionImage)
            .apply {
                ImageUtils
                    .into(this)
                    .from(lesson.imageUrl)
                    .cacheOnlyDisk()
                    .noPlaceholder()
                    .load()
            }
    }

    /**
     * Each of these two methods makes one button visible and sets the other to GONE, so after
     * either one runs exactly one button is shown.
     */
    override fun showInstallButton() {
        requireView().findViewById<Button>(R.id.vInstallButton)
            .visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.vOpenButton)
            .visibility = View.GONE
    }

    override fun showOpenButton() {
        requireView().findViewById<Button>(R.id.vInstallButton)
            .visibility = View.GONE

        requireView().findViewById<Button>(R.id.vOpenButton)
            .visibility = View.VISIBLE
    }

}
