/*
 * Hosts the take-photo fragment in a bottom sheet and copies the launch intent's extras into the
 * fragment's arguments under the same keys newIntent writes.
 */
package com.jalvenor.melchemistry.ui.assistant.takephoto

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp

class TakePhotoActivity: BottomSheetActivity() {
    override fun provideFragment(): Fragment {
        return TakePhotoFragment().apply {
            arguments = Bundle().apply {
                // The experiment is copied unconditionally, while the optional extras are copied
                // only when present, so a missing value stays missing for the fragment.
                putParcelable("com.jalvenor.EXPERIMENT", intent.getParcelableExtra("com.jalvenor.EXPERIMENT"))
                if (intent.hasExtra(TakePhoto.KEY_SIGN_IN_COMPLETION)) {
                    putParcelable(TakePhoto.KEY_SIGN_IN_COMPLETION, intent.getParcelableExtra(TakePhoto.KEY_SIGN_IN_COMPLETION))
                }
                if (intent.hasExtra(TakePhoto.KEY_PHOTO)) {
                    putParcelable(TakePhoto.KEY_PHOTO, intent.getParcelableExtra(TakePhoto.KEY_PHOTO))
                }
                if (intent.hasExtra(TakePhoto.KEY_SHARE)) {
                    // The false default is never reached here because hasExtra has already been
                    // checked.
                    putBoolean(TakePhoto.KEY_SHARE, intent.getBooleanExtra(TakePhoto.KEY_SHARE, false))
                }
            }
        }
    }

    override fun provideOptions(): Options {
        // The bottom layout's size is the result of passing 640 through Dp.toPx.
        return Options(false, Layout.Bottom(Dp.toPx(640)), Decoration.None, CloseButtonStyle.Line)
    }
}
