/*
 * Hosts the picker fragment in a bottom sheet. It reads the caller's Options from its launch
 * Intent and hands them to the fragment. Both finish methods set the activity result before
 * closing, so the result reaches the caller.
 */
package com.jalvenor.melchemistry.ui.common.imagepicker

import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.base.bottomsheet.BottomSheetActivity
import com.jalvenor.melchemistry.util.BundleUtils
import com.jalvenor.melchemistry.util.Dp
import com.jalvenor.melchemistry.util.Ui

class ImagePickerActivity : BottomSheetActivity() {
    override fun provideOptions(): Options = Options(
        layout = Layout.Bottom(
            minTopMargin = if (Ui.isLandscape()) Dp.toPx(0) else Dp.toPx(22)
        ),
        closeButtonStyle = CloseButtonStyle.None
    )

    override fun provideFragment(): Fragment {
        val options = BundleUtils.getExtra<ImagePicker.Options>(ImagePicker.KEY_OPTIONS, intent)
        return ImagePickerFragment.newInstance(options)
    }

    fun finishWithResult(
        uri: Uri,
        orientation: ImagePicker.Orientation,
        media: ImagePicker.Media
    ) {
        // Orientation and Media are cast to Parcelable so the Parcelable putExtra overload is
        // chosen, matching the getParcelableExtra reads in ImagePicker.
        setResult(
            RESULT_OK,
            Intent()
                .setData(uri)
                .putExtra(ImagePicker.KEY_ORIENTATION, orientation as Parcelable)
                .putExtra(ImagePicker.KEY_MEDIA, media as Parcelable)
        )
        close()
    }

    fun finishCanceled() {
        setResult(RESULT_CANCELED)
        close()
    }
}
