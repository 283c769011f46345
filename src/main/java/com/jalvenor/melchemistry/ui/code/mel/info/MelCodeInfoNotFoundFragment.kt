/*
 * Shows the not-found message in the code-info bottom sheet from a fixed layout.
 */
package com.jalvenor.melchemistry.ui.code.mel.info

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment

class MelCodeInfoNotFoundFragment : BaseFragment() {

    override fun provideLayout(): Int {
        return R.layout.fr_code_info_not_found_bottomsheet
    }
}
