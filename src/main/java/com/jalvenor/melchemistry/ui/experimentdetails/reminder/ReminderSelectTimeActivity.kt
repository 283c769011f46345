/*
 * Shows the reminder time fragment in a bottom sheet with the default popup options. The time from
 * the launching intent is passed on as the fragment's arguments.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.reminder

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheets

class ReminderSelectTimeActivity : BottomSheetActivity() {
    override fun provideOptions(): BottomSheetActivity.Options {
        return BottomSheets.defaultPopup
    }

    override fun provideFragment(): Fragment {
        return ReminderSelectTimeFragment().apply {
            val args = Bundle()
            // -1 stands for "no time passed in"
            args.putLong(
                ReminderSelectTime.KEY_TIME,
                intent.getLongExtra(
                    ReminderSelectTime.KEY_TIME,
                    -1
                )
            )
            // For example, newIntent with no time adds no extra, so the fragment gets -1; with a
            // Date it gets that Date's milliseconds.
            arguments = args
        }
    }
}
