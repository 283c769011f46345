/*
 * Shows a placeholder screen whose only content is a text label read from the fragment arguments.
 */
package com.jalvenor.melchemistry.ui.experimentsandreagents

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

class ExperimentsAndReagentsDebugFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.fr_product_details_debug

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to "Debug" when there are no arguments or they hold no KEY_LABEL string, so a
        // fragment built without newFragment still shows a label.
        val label = arguments?.getString(KEY_LABEL) ?: "Debug"
        this.view!!.findViewById<TextView>(R.id.vLabel).text = label
    }

    companion object {

        fun newFragment(label: String): Fragment {
            val fragment = ExperimentsAndReagentsDebugFragment()

            val args = Bundle()
            args.putString(KEY_LABEL, label)
            fragment.arguments = args

            return fragment
        }

        const val KEY_LABEL = "label"
    }
}
