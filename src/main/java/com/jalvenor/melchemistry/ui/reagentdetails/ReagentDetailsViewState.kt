/*
 * Moxy view state for ReagentDetails.View: each View call is wrapped in a ViewCommand, offered to
 * the command queue with its strategy, then forwarded to every attached view. Because the queue is
 * updated before checking for views, calls made while no view is attached can be kept and replayed
 * through each command's apply when a view attaches. Every method follows the same four steps, so
 * a new View method needs both an override and a command class with the matching tag and strategy.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.ui.reagentdetails.ReagentDetails.View
import com.jalvenor.melchemistry.ui.reagentdetails.ReagentDetails.VrButtonState
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ReagentDetails$View$$State` : MvpViewState<View>(), View {

  override fun updateUi() {
    val command = UpdateUiCommand()
    // Queue first so the call survives even when the return below skips delivery.
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateUi() }
    // afterApply runs only once the call has reached the attached views.
    viewCommands.afterApply(command)
  }

  inner class UpdateUiCommand : ViewCommand<View>("updateUi", AddToEndSingleStrategy::class.java) {

    override fun apply(view: View) {
      view.updateUi()
    }
  }

  override fun updateTitle(title: String) {
    val command = UpdateTitleCommand(title)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateTitle(title) }
    viewCommands.afterApply(command)
  }

  /**
   * The title travels in the command so a replayed call passes the same string.
   */
  inner class UpdateTitleCommand(@JvmField val title: String) :
    ViewCommand<View>("updateTitle", AddToEndSingleStrategy::class.java) {

    override fun apply(view: View) {
      view.updateTitle(title)
    }
  }

  override fun showMolecule(substance: Substance) {
    val command = ShowMoleculeCommand(substance)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.showMolecule(substance) }
    viewCommands.afterApply(command)
  }

  /**
   * Shares the molecule tag with HideMoleculeCommand, so the two are handled as one group by
   * AddToEndSingleByTagStrategy.
   */
  inner class ShowMoleculeCommand(@JvmField val substance: Substance) :
    ViewCommand<View>("molecule", AddToEndSingleByTagStrategy::class.java) {

    override fun apply(view: View) {
      view.showMolecule(substance)
    }
  }

  override fun hideMolecule() {
    val command = HideMoleculeCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.hideMolecule() }
    viewCommands.afterApply(command)
  }

  inner class HideMoleculeCommand :
    ViewCommand<View>("molecule", AddToEndSingleByTagStrategy::class.java) {

    override fun apply(view: View) {
      view.hideMolecule()
    }
  }

  override fun showMoleculeStub() {
    val command = ShowMoleculeStubCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.showMoleculeStub() }
    viewCommands.afterApply(command)
  }

  /**
   * Paired by the moleculeStub tag with HideMoleculeStubCommand, separate from the molecule group.
   */
  inner class ShowMoleculeStubCommand :
    ViewCommand<View>("moleculeStub", AddToEndSingleByTagStrategy::class.java) {

    override fun apply(view: View) {
      view.showMoleculeStub()
    }
  }

  override fun hideMoleculeStub() {
    val command = HideMoleculeStubCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.hideMoleculeStub() }
    viewCommands.afterApply(command)
  }

  inner class HideMoleculeStubCommand :
    ViewCommand<View>("moleculeStub", AddToEndSingleByTagStrategy::class.java) {

    override fun apply(view: View) {
      view.hideMoleculeStub()
    }
  }

  override fun updateVrButton(state: VrButtonState) {
    val command = UpdateVrButtonCommand(state)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateVrButton(state) }
    viewCommands.afterApply(command)
  }

  /**
   * Unlike the molecule commands, the VR button uses AddToEndSingleStrategy, so only the latest
   * state is kept for replay.
   */
  inner class UpdateVrButtonCommand(@JvmField val state: VrButtonState) :
    ViewCommand<View>("updateVrButton", AddToEndSingleStrategy::class.java) {

    override fun apply(view: View) {
      view.updateVrButton(state)
    }
  }
}
