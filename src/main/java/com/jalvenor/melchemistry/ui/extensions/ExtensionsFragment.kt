/*
 * Shows the extensions tab, with a kids section and a VR section, each having an open button, an
 * install button and an image gallery. Moxy injects three presenters, each under its own tag and
 * built by its matching provider method. Clicks go to the kids or VR presenter, and the presenters
 * call back through the show methods to pick which button is visible and to fill the galleries. A
 * scroll listener on the refresh container hides the toolbar shadow while the content sits at its
 * top.
 */
package com.jalvenor.melchemistry.ui.extensions

import android.os.Bundle
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.MainActivity
import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.ui.extensions.kids.ExtensionsKidsPresenter
import com.jalvenor.melchemistry.ui.extensions.kids.ExtensionsKidsRouter
import com.jalvenor.melchemistry.ui.extensions.vr.ExtensionsVrPresenter
import com.jalvenor.melchemistry.ui.vr.Vr
import com.jalvenor.melchemistry.ui.vr.VrRouter
import com.jalvenor.melchemistry.util.Scrolls
import com.jalvenor.melchemistry.util.toolbar.ToolbarUtils
import com.jalvenor.melchemistry.util.view.ViewScroll
import kotlinx.android.synthetic.main.fr_extensions.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ExtensionsFragment : BaseFragment(),
  Extensions.View,
  Vr.View,
  Extensions.RouterProvider,
  Vr.RouterProvider,
  MainActivity.TabFragment {

  @InjectPresenter(tag = "main")
  lateinit var presenter: ExtensionsPresenter
  @InjectPresenter(tag = "vr")
  internal lateinit var vrPresenter: ExtensionsVrPresenter
  @InjectPresenter(tag = "kids")
  internal lateinit var kidsPresenter: ExtensionsKidsPresenter

  @ProvidePresenter(tag = "main")
  fun providePresenter(): ExtensionsPresenter {
    // The main presenter is built with its constructor directly, while the VR and kids presenters
    // go through createPresenter with a constructor reference and their dependencies.
    return ExtensionsPresenter(
      resources,
      core.analytics,
      core.kids,
      core.vrApp,
      core.images,
      core.china
    )
  }

  @ProvidePresenter(tag = "vr")
  internal fun provideVrPresenter(): ExtensionsVrPresenter {
    return createPresenter(::ExtensionsVrPresenter, core.vrApp, core.china, core.auth)
  }

  @ProvidePresenter(tag = "kids")
  internal fun provideKidsPresenter(): ExtensionsKidsPresenter {
    return createPresenter(::ExtensionsKidsPresenter, core.kids, core.china)
  }

  override fun provideRouter(): Extensions.Router {
    // The Extensions router is the kids router, while VR routing is supplied separately by
    // provideVrRouter.
    return ExtensionsKidsRouter(this, app.externalRouting)
  }

  /**
   * vrPresenter is lateinit, so calling this before the presenters are bound throws
   * UninitializedPropertyAccessException.
   */
  override fun provideVrRouter(): Vr.Router = VrRouter(
    this,
    vrPresenter,
    app.externalRouting,
    core.vrApp
  )

  override fun provideLayout(): Int {
    return R.layout.fr_extensions
  }

  override fun hasSearch(): Boolean {
    return false
  }


  override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // For each section, the install and open buttons call the same presenter method, so the two
    // buttons differ only in which one is visible.
    vKidsOpenButton.setOnClickListener { kidsPresenter.openKidsClicked() }
    vKidsInstallButton.setOnClickListener { kidsPresenter.openKidsClicked() }
    vVrOpenButton.setOnClickListener { vrPresenter.openVrClicked() }
    vVrInstallButton.setOnClickListener { vrPresenter.openVrClicked() }

    // The listener only reacts to later scrolls, so the direct call below sets the shadow for the
    // starting position.
    ViewScroll.whenScroll(vRefreshContainer, this@ExtensionsFragment::updateToolbarDelimiter)
    updateToolbarDelimiter()
  }

  override fun onResume() {
    super.onResume()
    ToolbarUtils.setupToolbar(this, getString(R.string.title_extensions))
    ToolbarUtils.hideNavigationIcon(this)
    // This runs on every resume, not only the first one.
    presenter.onVisibleToUser()
  }

  override fun refreshContent() = Unit


  /**
   * Each show pair sets one button of a section visible and the other gone, so exactly one of the
   * two takes space at a time.
   */
  override fun showKidsInstallButton() {
    vKidsInstallButton.isVisible = true
    vKidsOpenButton.isVisible = false
  }

  override fun showVrInstallButton() {
    vVrOpenButton.isVisible = false
    vVrInstallButton.isVisible = true
  }

  override fun showKidsOpenButton() {
    vKidsInstallButton.isVisible = false
    vKidsOpenButton.isVisible = true
  }

  override fun showVrOpenButton() {
    vVrOpenButton.isVisible = true
    vVrInstallButton.isVisible = false
  }

  override fun showKidsGallery(urls: List<String>) {
    vKidsGalleryWidget.imageUrls = urls
  }

  override fun showVrGallery(urls: List<String>) {
    vVrGalleryWidget.imageUrls = urls
  }

  override fun searchClicked() = Unit

  override fun scrollToTop() = Scrolls.scrollToTop(vRefreshContainer)

  /**
   * For example, content at its top hides the shadow, and any scroll down shows it again.
   */
  private fun updateToolbarDelimiter() {
    val isScrolledToTop = Scrolls.isScrolledToTop(vRefreshContainer)
    // The shadow keeps its space in the layout while hidden
    vToolbarShadow.isInvisible = isScrolledToTop
  }

}
