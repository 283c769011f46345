/*
 * Defines the contract of the reagent details screen as nested types of one object: a Router for
 * navigation, a Moxy View whose methods carry queueing strategies, presenter-side interfaces, an
 * Input through which callers push a Substance, and the VR button state. Presenter ties these
 * together by taking both View and Router and implementing the presenter and input roles.
 * newIntent and newFragment both put the Substance under the same extra key, which
 * ReagentDetailsActivity reads back to build the fragment.
 */
package com.jalvenor.melchemistry.ui.reagentdetails

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.vr.VrType
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.util.moxy.strategy.AddToEndSingleByTagStrategy
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object ReagentDetails {

  interface Router : Mvp.Router {

    fun finish()

    fun openHtml(title: String, html: String)

    fun openUrl(url: String, external: Boolean)
  }


  interface RouterPresenter : Mvp.RouterPresenter {

  }


  interface RouterProvider : Mvp.RouterProvider<Router>


  /**
   * Each method's strategy decides what a Moxy view state keeps for replay when a view attaches;
   * AddToEndSingleStrategy keeps only the newest call of that method.
   */
  interface View : Mvp.View {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateUi()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateTitle(title: String)


    /**
     * showMolecule and hideMolecule share the tag molecule, so they are queued as one group; the
     * stub pair likewise shares moleculeStub.
     */
    @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "molecule")
    fun showMolecule(substance: Substance)

    @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "molecule")
    fun hideMolecule()


    @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "moleculeStub")
    fun showMoleculeStub()

    @StateStrategyType(value = AddToEndSingleByTagStrategy::class, tag = "moleculeStub")
    fun hideMoleculeStub()


    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateVrButton(state: VrButtonState)
  }


  interface ViewPresenter : Mvp.ViewPresenter<View> {

    fun onVisibleToUser()

    fun onHiddenFromUser()
  }


  interface Input : Mvp.Input {

    fun showNothing()

    fun showSubstance(substance: Substance)
  }


  // Forwards every call to all of the given inputs.
  class CombinedInput(private vararg val inputs: Input) : Input {

    /**
     * Inputs are called in the order passed to the constructor; with no inputs every call does
     * nothing.
     */
    override fun showSubstance(substance: Substance) {
      inputs.forEach { it.showSubstance(substance) }
    }

    override fun showNothing() {
      inputs.forEach { it.showNothing() }
    }
  }


  abstract class Presenter(
    resources: Resources,
    analytics: AnalyticManager,
    val options: Options
  ) : Mvp.Presenter<View, Router>(resources, analytics),
    ViewPresenter,
    RouterPresenter,
    Input {

    data class Options(val useMoleculeStub: Boolean = false)
  }


  sealed class VrButtonState {

    object Hidden : VrButtonState()

    class Visible(val type: VrType) : VrButtonState()
  }


  interface VrViewPresenter : Vr.ViewPresenter {

    fun vrClicked()
  }


  interface VrView : Vr.View



  /**
   * The key must match the one ReagentDetailsActivity reads in provideFragment.
   */
  fun newIntent(context: Context, substance: Substance): Intent {
    val intent = Intent(context, ReagentDetailsActivity::class.java)
    intent.putExtra("com.jalvenor.SUBSTANCE", substance)
    return intent
  }


  fun newFragment(substance: Substance): Fragment {
    val fragment = ReagentDetailsFragment()
    val bundle = Bundle()
    bundle.putParcelable("com.jalvenor.SUBSTANCE", substance)
    fragment.arguments = bundle
    return fragment
  }
}
