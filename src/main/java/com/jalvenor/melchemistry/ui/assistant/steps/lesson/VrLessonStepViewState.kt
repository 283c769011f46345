/*
 * Sits between the presenter and VrLessonStep.View. Each call is recorded as a command and
 * forwarded to every attached view, so a view that attaches later has the recorded commands
 * replayed to it.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.lesson

import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `VrLessonStep$View$$State` : MvpViewState<VrLessonStep.View>(),
    VrLessonStep.View {

    override fun showLesson(experimentTitle: String, lesson: Experiment.VrLesson) {
        // beforeApply stores the command by its strategy before the view check, so the call is
        // kept even when no view is attached and the method returns early. afterApply then lets
        // the strategy update the queue once the views have run the command.
        ShowLessonCommand(experimentTitle, lesson).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            for (view in views) {
                view.showLesson(experimentTitle, lesson)
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showInstallButton() {
        ShowInstallButtonCommand().apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            for (view in views) {
                view.showInstallButton()
            }

            viewCommands.afterApply(this)
        }
    }

    override fun showOpenButton() {
        ShowOpenButtonCommand().apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            for (view in views) {
                view.showOpenButton()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The first constructor argument, "showLesson", is the tag AddToEndSingleStrategy matches on,
     * so only the newest lesson command stays queued.
     */
    inner class ShowLessonCommand(
        val experimentTitle: String,
        val lesson: Experiment.VrLesson
    ) : ViewCommand<VrLessonStep.View>(
        "showLesson",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: VrLessonStep.View) {
            view.showLesson(experimentTitle, lesson)
        }
    }

    /**
     * Both button commands use the tag "button", so AddToEndSingleByTagStrategy sees install and
     * open as the same kind of command.
     */
    inner class ShowInstallButtonCommand :
        ViewCommand<VrLessonStep.View>(
            "button",
            AddToEndSingleByTagStrategy::class.java
        ) {
        override fun apply(view: VrLessonStep.View) {
            view.showInstallButton()
        }
    }

    inner class ShowOpenButtonCommand :
        ViewCommand<VrLessonStep.View>(
            "button",
            AddToEndSingleByTagStrategy::class.java
        ) {
        override fun apply(view: VrLessonStep.View) {
            view.showOpenButton()
        }
    }

}
