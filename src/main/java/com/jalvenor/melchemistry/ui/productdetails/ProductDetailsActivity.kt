/*
 * Shows a product's details through a single fragment that the presenter picks, under a menu with
 * search, scan and wait items. The presenter is built from the Product in the launch intent and
 * opens the scanner through ProductDetailsRouter. A receiver registered for the activity's whole
 * lifetime listens for MEL code start- and stop-waiting broadcasts and swaps the scan item for the
 * wait item. The menu reads the same flag whenever it is rebuilt.
 */
package com.jalvenor.melchemistry.ui.productdetails

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.product.Product
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.ui.experimentsandreagents.ExperimentsAndReagents
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ProductDetailsActivity : SingleFragmentActivity(), ProductDetails.View, ProductDetails.RouterProvider {

    @InjectPresenter
    lateinit var presenter: ProductDetailsPresenter

    @ProvidePresenter
    fun providePresenter() : ProductDetailsPresenter {
        // A missing extra throws here, so a presenter is never built without a product.
        val product = intent.getParcelableExtra<Product>(ProductDetails.KEY_PRODUCT) ?:
            throw IllegalArgumentException()
        return ProductDetailsPresenter(
            resources,
            core.analytics,
            core.products,
            product
        )
    }

    override fun provideRouter() : ProductDetails.Router {
        return ProductDetailsRouter(this, codeRouter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These action strings must match the branches in melCodeWaitingReceiver exactly, or a
        // broadcast is received but ignored.
        val filter = IntentFilter().apply {
            addAction("com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StartWaiting")
            addAction("com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StopWaiting")
        }
        // The receiver is paired with the unregister call in onDestroy, so broadcasts arrive for
        // the whole life of the activity, including while it is in the background.
        registerReceiver(melCodeWaitingReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(melCodeWaitingReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding the menu on each resume lets the search item follow whichever fragment is
        // current.
        invalidateOptionsMenu()
    }

    override fun provideFragment() : Fragment? {
        // The activity starts with no fragment; showExperimentsAndReagents supplies one through
        // replaceFragment.
        return null
    }

    /**
     * This flag outlives menu rebuilds: the receiver updates it, and onCreateOptionsMenu reads it
     * to set visibility.
     */
    private var isMelCodeWaiting = false
    /**
     * These items are cached by onCreateOptionsMenu so that a broadcast can toggle them without
     * rebuilding the menu; they stay null until the menu is first created.
     */
    private var optionsMenuScanItem: MenuItem? = null
    private var optionsMenuWaitItem: MenuItem? = null

    // Toggles the scan/wait menu items while a MEL code is being awaited
    private val melCodeWaitingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent or any other action matches no branch and is ignored.
            when (intent?.action) {
                "com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StartWaiting" -> setMelCodeWaiting(true)
                "com.jalvenor.melchemistry.ui.code.mel.info.MelCodeInfo.StopWaiting" -> setMelCodeWaiting(false)
            }
        }
    }

    private fun setMelCodeWaiting(value: Boolean) {
        // A repeated value changes nothing; for example, two StartWaiting broadcasts in a row hide
        // the scan item only once.
        if (isMelCodeWaiting != value) {
            isMelCodeWaiting = value
            optionsMenuScanItem?.isVisible = !value
            optionsMenuWaitItem?.isVisible = value
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu requires the current fragment to implement MainActivity.TabFragment; if no
        // fragment is set yet or another type is shown, the cast throws.
        val fragment = currentFragment as MainActivity.TabFragment
        menuInflater.inflate(R.menu.main, menu)

        with(menu.findItem(R.id.action_search)) {
            isVisible = fragment.hasSearch()
            setOnMenuItemClickListener {
                fragment.searchClicked()
                true
            }
        }

        with(menu.findItem(R.id.action_scan)) {
            setOnMenuItemClickListener {
                presenter.scanCodeClicked()
                true
            }
            // Visibility comes from the stored flag, because a broadcast may have changed it
            // before this rebuild.
            isVisible = !isMelCodeWaiting
            optionsMenuScanItem = this
        }

        with(menu.findItem(R.id.action_wait)) {
            isVisible = isMelCodeWaiting
            optionsMenuWaitItem = this
        }

        return true
    }

    override fun showExperimentsAndReagents(product: Product) {
        replaceFragment(ExperimentsAndReagents.newFragment(product))
    }
}
