/*
 * Records MirrorTube.View calls and forwards them for Moxy. Each method wraps its arguments in a
 * command, lets the command queue apply that command's strategy, passes the call to all attached
 * views, then runs afterApply. The queue is state shared across calls, and it decides what a newly
 * attached view is replayed: the latest button set and the latest image or video, but none of the
 * one-shot actions.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

class `MirrorTube$View$$State` :
    MvpViewState<MirrorTube.View>(),
    MirrorTube.View {

    override fun updateButtons(buttons: Set<MirrorTube.Button>) {
        val command = UpdateButtonsCommand(buttons)
        // beforeApply runs before the view check, so a call made with no view attached is still
        // recorded for the next view. For Skip commands nothing is stored.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.updateButtons(buttons) }
        viewCommands.afterApply(command)
    }

    override fun showImage(url: String) {
        // Example: showImage(a) followed by showVideo(b) leaves only ShowVideoCommand(b) in the
        // queue, because both commands carry the tag photo.
        val command = ShowImageCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showImage(url) }
        viewCommands.afterApply(command)
    }

    override fun showVideo(url: String) {
        val command = ShowVideoCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showVideo(url) }
        viewCommands.afterApply(command)
    }

    override fun finish() {
        val command = FinishCommand()
        viewCommands.beforeApply(command)
        // Under SkipStrategy, finish with no view attached is dropped here and never delivered.
        if (hasNotView()) return
        views.forEach { it.finish() }
        viewCommands.afterApply(command)
    }

    override fun printPhoto() {
        val command = PrintPhotoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.printPhoto() }
        viewCommands.afterApply(command)
    }

    override fun sharePhoto() {
        val command = SharePhotoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.sharePhoto() }
        viewCommands.afterApply(command)
    }

    override fun savePhoto() {
        val command = SavePhotoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.savePhoto() }
        viewCommands.afterApply(command)
    }

    /**
     * The one-shot actions below use SkipStrategy, matching the interface default, so reattaching
     * a view never repeats a print, share or save.
     */
    inner class SavePhotoCommand :
        ViewCommand<MirrorTube.View>("savePhoto", SkipStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.savePhoto()
    }

    inner class SharePhotoCommand :
        ViewCommand<MirrorTube.View>("sharePhoto", SkipStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.sharePhoto()
    }

    inner class PrintPhotoCommand :
        ViewCommand<MirrorTube.View>("printPhoto", SkipStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.printPhoto()
    }

    inner class FinishCommand :
        ViewCommand<MirrorTube.View>("finish", SkipStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.finish()
    }

    /**
     * The first argument is the command's tag. Passing photo instead of the method name makes
     * AddToEndSingleTag treat image and video as one slot.
     */
    inner class ShowVideoCommand(val url: String) :
        ViewCommand<MirrorTube.View>("photo", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.showVideo(url)
    }

    inner class ShowImageCommand(val url: String) :
        ViewCommand<MirrorTube.View>("photo", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.showImage(url)
    }

    /**
     * Under AddToEndSingle the queue keeps only the latest button set, so a reattached view sees
     * the current buttons rather than each earlier update.
     */
    inner class UpdateButtonsCommand(val buttons: Set<MirrorTube.Button>) :
        ViewCommand<MirrorTube.View>("updateButtons", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MirrorTube.View) = view.updateButtons(buttons)
    }
}
