/*
 * Hosts the congratulation fragment in a bottom sheet with the default popup options, moving the
 * experiment title from the launching intent into the fragment's arguments.
 */
package com.jalvenor.melchemistry.ui.assistant.steps.takephoto.congratulations

import android.os.Bundle

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class TakePhotoCongratulationsActivity : BottomSheetActivity() {

    override fun provideFragment(): TakePhotoCongratulationsFragment {
        val fragment = TakePhotoCongratulationsFragment()
        // A missing title fails fast here with IllegalArgumentException rather than later inside
        // the fragment.
        val experimentTitle = intent?.getStringExtra(KEY_EXPERIMENT_TITLE)
            ?: throw IllegalArgumentException()
        fragment.arguments = Bundle().apply {
            putString(TakePhotoCongratulationsFragment.KEY_EXPERIMENT_TITLE, experimentTitle)
        }
        return fragment
    }

    override fun provideOptions(): BottomSheetActivity.Options = BottomSheets.defaultPopup

    companion object {
        internal const val KEY_EXPERIMENT_TITLE = "experimentTitle"
    }

}
