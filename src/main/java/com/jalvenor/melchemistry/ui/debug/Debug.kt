/*
 * Defines the debug screen's MVP contract: the data passed to the view, the presenter callbacks
 * for user input, and the view methods the presenter drives. newIntent opens DebugActivity. Every
 * view method is annotated with AddToEndSingleStrategy, and Debug$View$$State mirrors that for
 * each command.
 */
package com.jalvenor.melchemistry.ui.debug

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.debug.DebugFeatureState
import com.jalvenor.melchemistry.data.feature.Feature
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object Debug {

  fun newIntent(context: Context): Intent {
    return Intent(context, DebugActivity::class.java)
  }

  data class FeatureInfo(
    val feature: Feature,
    val title: String
  )

  /**
   * Carries both debugState and enabled for a feature, so the view gets the two values separately.
   */
  data class FeatureStateInfo(
    val feature: Feature,
    val debugState: DebugFeatureState,
    val enabled: Boolean
  )

  interface ViewPresenter : Mvp.ViewPresenter<View> {
    fun unreleasedChanged(newChecked: Boolean)

    /**
     * A null selection is allowed here and in updateLocale.
     */
    fun localeSelected(newSelected: String?)

    fun featureChanged(feature: Feature, debugState: DebugFeatureState)

    /**
     * The domain reported here is non-null, while updateDomain on the view accepts null.
     */
    fun domainChanged(newDomain: String)
  }

  /**
   * Concrete presenters extend this and pass Resources and AnalyticManager to Mvp.Presenter; the
   * router type parameter is Mvp.NoRouter.
   */
  abstract class Presenter(resources: Resources, analytics: AnalyticManager) : Mvp.Presenter<View, Mvp.NoRouter>(resources, analytics), ViewPresenter

  interface View : Mvp.View {

    /**
     * Under this strategy, a newly attached view receives only the latest call of each method.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateUnreleased(checked: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLocales(locales: List<String>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateLocale(selected: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showFeatures(features: List<FeatureInfo>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateFeatures(states: List<FeatureStateInfo>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDomain(defaultDomain: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateDomain(domain: String?)
  }

}
