/*
 * Sits between the presenter and the fragment, recording each view call as a command before
 * passing it on to the attached views. Each method builds a command, registers it with
 * viewCommands.beforeApply, forwards the call to every attached view, then calls afterApply. With
 * no view attached, it returns right after registering, so the command's strategy alone decides
 * whether a later view ever sees it. The command classes replay the same call on a view when Moxy
 * restores state.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.photo

import com.jalvenor.melchemistry.data.model.assistant.AssistantPhoto
import com.jalvenor.melchemistry.data.photo.upload.PhotoUpload

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

open class `ExperimentDetailsPhoto$View$$State` :
  MvpViewState<ExperimentDetailsPhoto.View>(),
  ExperimentDetailsPhoto.View {

  override fun updatePhoto(photo: AssistantPhoto?, status: PhotoUpload.Status) {

    val command = UpdatePhotoCommand(photo, status)
    viewCommands.beforeApply(command)
    // An early return leaves the AddToEndSingle command queued, so the next view to attach still
    // gets the latest photo and status.
    if (hasNotView()) {
      return
    }

    val views = views
    for (view in views) {
      view.updatePhoto(photo, status)
    }

    viewCommands.afterApply(command)
  }

  override fun updateRetakeButton(visible: Boolean) {

    val command = UpdateRetakeButtonCommand(visible)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }

    val views = views
    for (view in views) {
      view.updateRetakeButton(visible)
    }

    viewCommands.afterApply(command)
  }

  override fun finishWithRetake() {

    val command = FinishWithRetakeCommand()
    viewCommands.beforeApply(command)
    // Here the early return drops the call for good, because the skip strategy stores nothing to
    // replay.
    if (hasNotView()) {
      return
    }

    val views = views
    for (view in views) {
      view.finishWithRetake()
    }

    viewCommands.afterApply(command)
  }

  /**
   * Holds the arguments of the last updatePhoto call so that a newly attached view can be given
   * exactly the same values.
   */
  inner class UpdatePhotoCommand(val photo: AssistantPhoto?, val status: PhotoUpload.Status) : ViewCommand<ExperimentDetailsPhoto.View>("updatePhoto", AddToEndSingleStrategy::class.java) {

    override fun apply(view: ExperimentDetailsPhoto.View) {
      view.updatePhoto(photo, status)
    }
  }

  inner class UpdateRetakeButtonCommand(val visible: Boolean) : ViewCommand<ExperimentDetailsPhoto.View>("updateRetakeButton", AddToEndSingleStrategy::class.java) {

    override fun apply(view: ExperimentDetailsPhoto.View) {
      view.updateRetakeButton(visible)
    }
  }

  inner class FinishWithRetakeCommand : ViewCommand<ExperimentDetailsPhoto.View>("finishWithRetake", SkipStrategy::class.java) {
    override fun apply(view: ExperimentDetailsPhoto.View) {
      view.finishWithRetake()
    }
  }
}
