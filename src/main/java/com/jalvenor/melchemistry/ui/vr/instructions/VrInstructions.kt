/*
 * Holds the contract of the VR instructions screen. newIntent starts VrInstructionsActivity with a
 * URL stored under KEY_URL, and the fragment reads that URL back. The Router and View interfaces
 * define what the presenter can ask of navigation and of the screen.
 */
package com.jalvenor.melchemistry.ui.vr.instructions

import android.content.Context
import android.content.Intent
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

object VrInstructions {

    /**
     * newIntent writes this extra key and VrInstructionsFragment.providePresenter reads it, so
     * both sides must use this one constant.
     */
    const val KEY_URL = "url"

    fun newIntent(context: Context, url: String): Intent {
        return Intent(context, VrInstructionsActivity::class.java).apply {
            putExtra(KEY_URL, url)
        }
    }

    interface Router : Mvp.Router {
        fun openUrl(url: String)
    }

    interface RouterProvider : Mvp.RouterProvider<Router>{
    }

    interface View : Mvp.View {
        @StateStrategyType(value = AddToEndSingleStrategy::class)
        fun hide()
    }
}
