/*
 * Base fragment for landing screens. In onViewCreated it sets the toolbar title from provideTitle
 * and makes the home button finish the hosting activity. It attaches a BottomPanelController only
 * when the layout holds all three bottom views, and it always attaches a MaxWidthController to the
 * content under vScrollContent. Subclasses change controller behaviour through the two open
 * options methods.
 */
package com.jalvenor.melchemistry.ui.base.landing

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.common.bottompanel.BottomPanelController
import com.jalvenor.melchemistry.ui.common.width.MaxWidthController
import com.jalvenor.melchemistry.util.children
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils

abstract class LandingFragment : BaseFragment() {

    private lateinit var bottomPanelController: BottomPanelController
    private lateinit var maxWidthController: MaxWidthController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarUtils.setupToolbar(view, provideTitle())
        // The safe call skips finishing when the fragment is no longer attached to an activity.
        ToolbarUtils.setHomeEnabled(view) { activity?.finish() }

        val vBottomPanel = view.findViewById<FrameLayout>(R.id.vBottomPanel)
        val vBottomSpace = view.findViewById<FrameLayout>(R.id.vBottomSpace)
        val vBottomPanelContent = view.findViewById<View>(R.id.vBottomPanelContent)
        // The bottom panel is optional. If any of the three views is missing,
        // bottomPanelController stays uninitialized and must not be read.
        if (vBottomPanel != null && vBottomPanelContent != null && vBottomSpace != null) {
            val vRoot = view.findViewById<ViewGroup>(R.id.vRoot)
            val vScroll = view.findViewById<NestedScrollView>(R.id.vScroll)
            bottomPanelController = BottomPanelController(vRoot, vScroll, vBottomSpace, vBottomPanel, vBottomPanelContent, provideBottomPanelOptions())
            bottomPanelController.attach()
        }

        // The layout must contain a ViewGroup with id vScrollContent. Its children are copied into
        // a list here, so views added later are not passed to the controller.
        maxWidthController =
            MaxWidthController(view.findViewById(R.id.vScrollContent), view.findViewById<ViewGroup>(R.id.vScrollContent).children.toList(), provideMaxWidthOptions())
        maxWidthController.attach()
    }

    abstract fun provideTitle(): String

    protected open fun provideBottomPanelOptions(): BottomPanelController.Options {
        // Default options; subclasses override to change the bottom panel behaviour.
        return BottomPanelController.Options(true)
    }

    protected open fun provideMaxWidthOptions(): MaxWidthController.Options {
        return MaxWidthController.Options(null)
    }
}
