/*
 * Hosts the orders fragment alone in a single-fragment activity, which Orders.newIntent opens.
 */
package com.jalvenor.melchemistry.ui.orders

import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity

class OrdersActivity : SingleFragmentActivity() {

    override fun provideFragment(): Fragment {
        return Orders.newFragment()
    }
}
