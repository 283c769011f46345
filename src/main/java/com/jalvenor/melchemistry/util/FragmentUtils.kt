package com.jalvenor.melchemistry.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvenor.melchemistry.R

object FragmentUtils {

    /**
     * Puts fragment into the fragmentContainer of the screen's layout.
     */
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }
}
