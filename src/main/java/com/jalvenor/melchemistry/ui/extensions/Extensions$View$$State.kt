/*
 * Keeps calls on the extensions view, which shows VR and kids galleries and open or install
 * buttons. Each of the six methods wraps its call in a command, records it in the view-command
 * queue and calls every attached view. A view that attaches later gets the queued calls through
 * each command's apply.
 */
package com.jalvenor.melchemistry.ui.extensions

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `Extensions$View$$State` : MvpViewState<Extensions.View>(),
    Extensions.View {

    override fun showKidsInstallButton() {
        val command =
            ShowKidsInstallButtonCommand()
        // AddToEndSingleStrategy removes any earlier queued command of the same class before
        // adding this one, so repeated calls leave a single ShowKidsInstallButtonCommand. Install
        // and open commands are different classes, so both can stay queued, and on replay they run
        // in the order they were called.
        viewCommands.beforeApply(command)
        // With no view attached the method returns once the command is queued and skips
        // afterApply; the call is delivered when a view attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showKidsInstallButton()
        }
        // afterApply gives the strategy a step after delivery, and it runs only when at least one
        // view received the call.
        viewCommands.afterApply(command)
    }

    override fun showVrInstallButton() {
        val command =
            ShowVrInstallButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showVrInstallButton()
        }
        viewCommands.afterApply(command)
    }

    override fun showKidsOpenButton() {
        val command =
            ShowKidsOpenButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showKidsOpenButton()
        }
        viewCommands.afterApply(command)
    }

    override fun showVrOpenButton() {
        val command =
            ShowVrOpenButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showVrOpenButton()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps a reference to the given urls list rather than a copy, so changes made to
     * that list later show up when the command is replayed.
     */
    override fun showKidsGallery(urls: List<String>) {
        val command =
            ShowKidsGalleryCommand(urls)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showKidsGallery(
                urls
            )
        }
        viewCommands.afterApply(command)
    }

    override fun showVrGallery(urls: List<String>) {
        val command =
            ShowVrGalleryCommand(urls)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showVrGallery(
                urls
            )
        }
        viewCommands.afterApply(command)
    }

    /**
     * apply is the replay path: the queue calls it for each view that attaches after the command
     * was recorded.
     */
    inner class ShowVrGalleryCommand(
        val urls: List<String>
    ) : ViewCommand<Extensions.View>(
        "showVrGallery",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: Extensions.View) {
            view.showVrGallery(
                urls
            )
        }
    }

    inner class ShowKidsGalleryCommand(
        val urls: List<String>
    ) : ViewCommand<Extensions.View>(
        "showKidsGallery",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: Extensions.View) {
            view.showKidsGallery(
                urls
            )
        }
    }

    /**
     * Commands without arguments carry no data and their class alone identifies them, so the
     * strategy keeps at most one of each in the queue.
     */
    inner class ShowVrOpenButtonCommand :
        ViewCommand<Extensions.View>(
            "showVrOpenButton",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: Extensions.View) {
            view.showVrOpenButton()
        }
    }

    inner class ShowKidsOpenButtonCommand :
        ViewCommand<Extensions.View>(
            "showKidsOpenButton",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: Extensions.View) {
            view.showKidsOpenButton()
        }
    }

    inner class ShowVrInstallButtonCommand :
        ViewCommand<Extensions.View>(
            "showVrInstallButton",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: Extensions.View) {
            view.showVrInstallButton()
        }
    }

    inner class ShowKidsInstallButtonCommand :
        ViewCommand<Extensions.View>(
            "showKidsInstallButton",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: Extensions.View) {
            view.showKidsInstallButton()
        }
    }

}
