/*
 * Hosts the scanner as a single fragment, passes the Options it was launched with on to that
 * fragment, and supplies no code router.
 */
package com.jalvenor.melchemistry.ui.code.scanner

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.ui.code.CodeRouter
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.KEY_OPTIONS
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.Options
import com.jalvenor.melchemistry.ui.code.scanner.CodeScanner.newFragment

class CodeScannerActivity : SingleFragmentActivity() {

    override fun provideFragment(): Fragment {
        val options = intent?.getParcelableExtra<Options>(KEY_OPTIONS)
        // Launching without Options under KEY_OPTIONS, which newIntent provides, fails here with
        // IllegalArgumentException.
        return newFragment(options ?: throw IllegalArgumentException())
    }

    override fun provideCodeRouter(): CodeRouter? {
        return null
    }
}
