/*
 * Finds the app bar (id vAppBar) for an activity or fragment and configures the toolbar inside it
 * as the support action bar: title, subtitle, up/home button, navigation icon, visibility and
 * shadow. Fragment lookups search the fragment's own view, then each parent fragment, then the
 * hosting activity. Toolbar access goes through ToolbarInfo built from the found AppBarLayout, so
 * every toolbar method depends on getAppBar. Overloads taking a View cast its context to
 * AppCompatActivity, so that context must be the activity itself.
 */
package com.jalvenor.melchemistry.util.toolbar

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.StringUtil
import com.jalvenor.melchemistry.util.view.Views

object ToolbarUtils {

    /* Toolbar setup */
    /** Will find & use toolbar nested inside of the app bar */
    @JvmOverloads
    fun setupToolbar(view: View, title: String = "", capitalizeTitle: Boolean = true): Toolbar =
        setupToolbar(view.context as AppCompatActivity, title, capitalizeTitle)

    /**
     * Requires an app bar in the activity's layout; otherwise getToolbar returns null and the !!
     * throws. The title is set before setSupportActionBar, so the action bar starts with it.
     */
    @JvmOverloads
    fun setupToolbar(activity: AppCompatActivity, title: String = "", capitalizeTitle: Boolean = true): Toolbar =
        getToolbar(activity)!!
            .also { it.title = if (capitalizeTitle) StringUtil.capitalize(title) else title }
            .also { activity.setSupportActionBar(it) }

    @JvmOverloads
    fun setupToolbar(fragment: Fragment, title: String = "", capitalizeTitle: Boolean = true): Toolbar {
        // Null when the fragment is detached, which makes the later !! throw; the fragment must be
        // attached and its view created, since getAppBar calls requireView.
        val sActivity = fragment.activity as AppCompatActivity?
        return getToolbar(fragment)!!
            .also { it.title = if (capitalizeTitle) StringUtil.capitalize(title) else title }
            .also {
                // Stops the toolbar from saving or restoring its own view state, so the title set
                // here is not overwritten by a restored one.
                it.isSaveEnabled = false
                it.isSaveFromParentEnabled = false
            }
            .also { sActivity!!.setSupportActionBar(it) }
    }

    fun setToolbarTitle(activity: AppCompatActivity, title: Int) {
        val sActionBar = activity.supportActionBar
        sActionBar?.setTitle(title)
    }

    fun setToolbarTitle(activity: AppCompatActivity, title: CharSequence) {
        val sActionBar = activity.supportActionBar
        sActionBar?.title = title
    }

    fun setToolbarSubtitle(activity: AppCompatActivity, subtitle: Int) {
        val sToolbar = getToolbar(activity)
        val sActionBar = activity.supportActionBar
        // Does nothing unless both an action bar and an app bar toolbar exist.
        if (sActionBar != null && sToolbar != null) {
            // Subtitle is applied on the toolbar's next frame
            sToolbar.post { sActionBar.setSubtitle(subtitle) }
        }
    }

    fun setToolbarSubtitle(activity: AppCompatActivity, subtitle: String) {
        val sToolbar = getToolbar(activity)
        val sActionBar = activity.supportActionBar
        if (sActionBar != null && sToolbar != null) {
            // Subtitle is applied on the toolbar's next frame
            sToolbar.post { sActionBar.setSubtitle(subtitle) }
        }
    }

    fun setHomeEnabled(view: View) {
        setHomeEnabled(view.context as AppCompatActivity)
    }

    fun setHomeEnabled(view: View, onHomeClickListener: (() -> Unit)) {
        setHomeEnabled(view.context as AppCompatActivity, onHomeClickListener)
    }

    /**
     * The up indicator is configured on the current action bar first. The click listener is set
     * after setSupportActionBar so it replaces the navigation listener that call installs on the
     * toolbar.
     */
    fun setHomeEnabled(activity: AppCompatActivity, onHomeClickListener: (() -> Unit)) {
        setHomeEnabled(activity)
        val sToolbar = getToolbar(activity)
        if (sToolbar != null) {
            activity.setSupportActionBar(sToolbar)
            sToolbar.setNavigationOnClickListener { onHomeClickListener() }
        }
    }

    fun setHomeEnabled(fragment: Fragment, onHomeClickListener: (() -> Unit)) {
        // The up indicator goes on the activity's current action bar, but the toolbar may come
        // from the fragment's own app bar, which then becomes the support action bar.
        val sActivity = (fragment.activity as AppCompatActivity?)!!
        setHomeEnabled(sActivity)
        val sToolbar = getToolbar(fragment)
        if (sToolbar != null) {
            sActivity.setSupportActionBar(sToolbar)
            sToolbar.setNavigationOnClickListener { onHomeClickListener() }
        }
    }

    fun setNavigationIcon(view: View, navigationIcon: Int) {
        setNavigationIcon(view.context as AppCompatActivity, navigationIcon)
    }

    fun setNavigationIcon(activity: AppCompatActivity, navigationIcon: Int) {
        setNavigationIcon(getToolbar(activity), navigationIcon)
    }

    fun setNavigationIcon(fragment: Fragment, navigationIcon: Int) {
        setNavigationIcon(getToolbar(fragment), navigationIcon)
    }

    fun setNavigationIcon(vToolbar: Toolbar?, navigationIcon: Int) {
        if (vToolbar != null) {
            vToolbar.setNavigationIcon(navigationIcon)
        }
    }

    fun makeNavigationIconInactive(view: View) {
        makeNavigationIconInactive(view.context as AppCompatActivity)
    }

    fun makeNavigationIconInactive(activity: AppCompatActivity) {
        makeNavigationIconInactive(getToolbar(activity))
    }

    fun makeNavigationIconInactive(fragment: Fragment) {
        makeNavigationIconInactive(getToolbar(fragment))
    }

    fun makeNavigationIconInactive(vToolbar: Toolbar?) {
        if (vToolbar != null) {
            // The icon stays visible; disabling the button and removing its background stops
            // clicks and the touch feedback. Does nothing if no ImageButton is found.
            val sImageButton = Views.findByType(vToolbar, ImageButton::class.java)
            if (sImageButton != null) {
                sImageButton.isEnabled = false
                sImageButton.background = null
            }
        }
    }

    fun hideNavigationIcon(view: View) {
        hideNavigationIcon(view.context as AppCompatActivity)
    }

    fun hideNavigationIcon(activity: AppCompatActivity) {
        hideNavigationIcon(getToolbar(activity))
    }

    fun hideNavigationIcon(fragment: Fragment) {
        hideNavigationIcon(getToolbar(fragment))
    }

    fun hideNavigationIcon(vToolbar: Toolbar?) {
        if (vToolbar != null) {
            // Clearing the icon removes the navigation button from view; setNavigationIcon can
            // bring it back.
            vToolbar.navigationIcon = null
        }
    }

    fun setHomeEnabled(activity: AppCompatActivity) {
        val sActionBar = activity.supportActionBar
        if (sActionBar != null) {
            sActionBar.setDisplayHomeAsUpEnabled(true)
            // Replaces the default up arrow with the app's back drawable; setHomeDisabled clears
            // only the display flag, not this icon.
            sActionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back)
        }
    }

    fun setHomeDisabled(activity: AppCompatActivity) {
        val sActionBar = activity.supportActionBar
        if (sActionBar != null) {
            sActionBar.setDisplayHomeAsUpEnabled(false)
        }
    }

    fun hideAppBar(activity: AppCompatActivity) {
        // Hides both the action bar and the AppBarLayout view; both must exist or the !! throws.
        // showAppBar reverses both steps.
        activity.supportActionBar!!.hide()
        getAppBar(activity)!!
            .visibility = View.GONE
    }

    fun showAppBar(activity: AppCompatActivity) {
        activity.supportActionBar!!.show()
        getAppBar(activity)!!
            .visibility = View.VISIBLE
    }

    fun removeAppBarShadow(activity: AppCompatActivity) {
        val sAppBar = getAppBar(activity)
        if (sAppBar != null) {
            // outlineProvider exists only from API 21; clearing it removes the outline shadow.
            // Elevation is zeroed on every version, and a separate vToolbarShadow view, if the
            // layout has one, is hidden too.
            if (Build.VERSION.SDK_INT >= 21) {
                sAppBar.outlineProvider = null
            }
            ViewCompat.setElevation(sAppBar, 0f)
            val vShadow = sAppBar.findViewById<View>(R.id.vToolbarShadow)
            vShadow?.visibility = View.GONE
        }
    }

    fun removeAppBarShadow(fragment: Fragment) {
        val sAppBar = getAppBar(fragment)
        if (sAppBar != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                sAppBar.outlineProvider = null
            }
            ViewCompat.setElevation(sAppBar, 0f)
            val vShadow = sAppBar.findViewById<View>(R.id.vToolbarShadow)
            vShadow?.visibility = View.GONE
        }
    }

    /**
     * Null when the activity has no view with id vAppBar.
     */
    fun getToolbar(activity: Activity): Toolbar? {
        val sToolbarInfo = getToolbarInfo(activity)
        return sToolbarInfo?.toolbar
    }

    fun getToolbar(fragment: Fragment): Toolbar? {
        val sToolbarInfo = getToolbarInfo(fragment)
        return sToolbarInfo?.toolbar
    }

    fun getAppBar(activity: Activity): AppBarLayout? {
        return activity.findViewById<View>(R.id.vAppBar) as AppBarLayout?
    }

    /** Will look for AppBar in fragment first and if not found – in parent fragment then in parent activity */
    fun getAppBar(fragment: Fragment): AppBarLayout? {
        // requireView throws if the fragment's view is not yet created or already destroyed, so
        // call this between onCreateView and onDestroyView.
        val sAppBar = fragment.requireView().findViewById<View>(R.id.vAppBar) as AppBarLayout?
        if (sAppBar != null) {
            return sAppBar
        }

        // Look for app bar inside of parent fragment
        val sParentFragment = fragment.parentFragment
        if (sParentFragment != null) {
            // Recursion walks up the fragment chain; e.g. child, then parent with no app bar, then
            // the activity. Each level checks its own view before going higher.
            return getAppBar(sParentFragment);
        }

        // If app bar is not found yet – then we look for appbar inside of activity
        val sActivity = fragment.requireActivity()
        // activity.findViewById searches the whole window, so this can also match an app bar
        // inside another fragment's view.
        return getAppBar(sActivity)
    }

    fun getToolbarInfo(activity: Activity): ToolbarInfo? {
        val sAppBar = getAppBar(activity)
        // Wraps the found app bar; null propagates so callers such as getToolbar return null
        // instead of throwing.
        return if (sAppBar != null) ToolbarInfo(sAppBar) else null
    }

    fun getToolbarInfo(fragment: Fragment): ToolbarInfo? {
        val sAppBar = getAppBar(fragment)
        return if (sAppBar != null) ToolbarInfo(sAppBar) else null
    }
}
