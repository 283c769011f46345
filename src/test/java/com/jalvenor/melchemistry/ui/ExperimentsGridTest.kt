package com.jalvenor.melchemistry.ui

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.jalvenor.melchemistry.ui.experiments.ExperimentsLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The experiment cards of a product (and of My and Products) lay out in as many columns as the
 * minimum card width allows, and never grow past the maximum width.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExperimentsGridTest {

    private fun layOut(): ExperimentsLayoutManager {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = ExperimentsLayoutManager()
        val recycler = RecyclerView(activity).apply { layoutManager = manager }
        activity.setContentView(recycler)
        shadowOf(Looper.getMainLooper()).idle()
        return manager
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp-mdpi")
    fun wideScreenGetsAsManyColumnsAsFit() {
        val manager = layOut()
        // 1000 - 2 × 8 insets = 984 px; 984 / 280 min = 3 columns of 328 px (under the 480 max).
        assertEquals(3, manager.spanCount)
        assertEquals(8, manager.insets.left)
    }

    @Test
    @Config(qualifiers = "w500dp-h800dp-mdpi")
    fun singleColumnWiderThanMaxIsCentred() {
        val manager = layOut()
        // 484 px available for one card of at most 480 px: the 4 px left over go to the sides, on
        // top of the 8 px insets, so the card is 480 px wide.
        assertEquals(1, manager.spanCount)
        assertEquals(10, manager.insets.left)
        assertEquals(10, manager.insets.right)
    }
}
