/*
 * Hosts the photo-rating fragment in a fullscreen bottom sheet with no decoration and no close
 * button.
 */
package com.jalvenor.melchemistry.ui.photo.rate

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class PhotoRateActivity : BottomSheetActivity() {

    override fun provideOptions() : Options {
        return Options(
            layout = Layout.Fullscreen(),
            decoration = Decoration.None,
            closeButtonStyle = CloseButtonStyle.None
        )
    }

    override fun provideFragment() : Fragment {
        return PhotoRateFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dragging the sheet stays enabled, while nested scrolling inside the content is turned
        // off, so the sheet does not follow the content's inner scrolling.
        isDragEnabled = true
        isNestedScrollEnabled = false
    }
}
