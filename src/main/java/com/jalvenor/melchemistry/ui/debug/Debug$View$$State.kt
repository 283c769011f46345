/*
 * Records each Debug.View call as a Moxy command so it can be replayed to views that attach later.
 * Each override builds a command holding its arguments and hands it to viewCommands.beforeApply.
 * It returns early when no view is attached; otherwise it forwards the call to every attached view
 * and then calls afterApply. All commands use AddToEndSingleStrategy, so the queue keeps only the
 * latest command of each class.
 */
package com.jalvenor.melchemistry.ui.debug

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `Debug$View$$State` : MvpViewState<Debug.View>(), Debug.View {

  /**
   * If updateUnreleased(true) and then updateUnreleased(false) are called before any view
   * attaches, only the false command stays queued, and that is what a new view receives.
   */
  override fun updateUnreleased(checked: Boolean) {
    val command = UpdateUnreleasedCommand(checked)
    // beforeApply runs before the hasNotView check, so the command enters the replay queue even
    // when no view is present.
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateUnreleased(checked) }

    // This step is skipped on the early return, so it runs only after the attached views have
    // received the call.
    viewCommands.afterApply(command)
  }

  /**
   * showLocales and updateLocale are separate command classes, so the locale list and the
   * selection each survive without replacing the other.
   */
  override fun showLocales(locales: List<String>) {
    val command = ShowLocalesCommand(locales)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.showLocales(locales) }

    viewCommands.afterApply(command)
  }

  override fun updateLocale(selected: String?) {
    val command = UpdateLocaleCommand(selected)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateLocale(selected) }

    viewCommands.afterApply(command)
  }

  override fun showFeatures(features: List<Debug.FeatureInfo>) {
    val command = ShowFeaturesCommand(features)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.showFeatures(features) }

    viewCommands.afterApply(command)
  }

  override fun updateFeatures(states: List<Debug.FeatureStateInfo>) {
    val command = UpdateFeaturesCommand(states)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateFeatures(states) }

    viewCommands.afterApply(command)
  }

  override fun showDomain(defaultDomain: String) {
    val command = ShowDomainCommand(defaultDomain)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.showDomain(defaultDomain) }

    viewCommands.afterApply(command)
  }

  override fun updateDomain(domain: String?) {
    val command = UpdateDomainCommand(domain)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    views.forEach { it.updateDomain(domain) }

    viewCommands.afterApply(command)
  }

  /**
   * The first constructor argument is the command's tag and the second names its strategy; apply
   * re-issues the same view method with the stored arguments.
   */
  inner class UpdateDomainCommand internal constructor(val domain: String?) : ViewCommand<Debug.View>("updateDomain", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.updateDomain(domain)
    }
  }

  inner class ShowDomainCommand internal constructor(val defaultDomain: String) : ViewCommand<Debug.View>("showDomain", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.showDomain(defaultDomain)
    }
  }

  inner class UpdateFeaturesCommand internal constructor(val states: List<Debug.FeatureStateInfo>) : ViewCommand<Debug.View>("updateFeatures", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.updateFeatures(states)
    }
  }

  inner class ShowFeaturesCommand internal constructor(val features: List<Debug.FeatureInfo>) : ViewCommand<Debug.View>("showFeatures", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.showFeatures(features)
    }
  }

  inner class UpdateLocaleCommand internal constructor(val selected: String?) : ViewCommand<Debug.View>("updateLocale", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.updateLocale(selected)
    }
  }

  inner class ShowLocalesCommand internal constructor(val locales: List<String>) : ViewCommand<Debug.View>("showLocales", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.showLocales(locales)
    }
  }

  /**
   * This command stores a single Boolean, so replay restores the last checked state sent.
   */
  inner class UpdateUnreleasedCommand internal constructor(val checked: Boolean) : ViewCommand<Debug.View>("updateUnreleased", AddToEndSingleStrategy::class.java) {
    override fun apply(view: Debug.View) {
      view.updateUnreleased(checked)
    }
  }

}
