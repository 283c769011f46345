/*
 * Groups the marker interfaces and the base presenter of the MVP layer. A Presenter keeps routers
 * by name in a map of weak references. Attaching under a name first detaches any router still
 * reachable under that name, then stores and attaches the new one. When Moxy attaches a view that
 * is a RouterProvider, its router becomes the main router before the view attach goes on, and the
 * typed router property then points to it.
 */
package com.jalvenor.melchemistry.ui.base.mvp

import android.content.res.Resources

import com.jalvenor.melchemistry.data.analytics.AnalyticManager

import java.lang.ref.WeakReference

import moxy.MvpView

object Mvp {

  /**
   * Key for the typed router. Attaching another router by this name replaces the map entry but
   * leaves the router property unchanged.
   */
  private const val MAIN_ROUTER_NAME = "main"

  interface View : MvpView
  interface Input
  interface Output

  interface InputProvider<TInput : Input> {

    fun provideInput(): TInput

  }

  interface OutputProvider<TOutput : Output> {

    fun provideOutput(): TOutput

  }

  interface Router {

    fun attach()

    fun detach()

  }

  interface RouterProvider<TRouter : Router> {

    fun provideRouter(): TRouter

  }

  interface RouterPresenter

  interface ViewPresenter<TView : View> {

    fun isInRestoreState(view: TView): Boolean

    fun getTitle(): String

    /**
     * The title read as a property, which callers also do.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val title: String
      @JvmName("title") get() = getTitle()

  }

  abstract class Presenter<TView : View, TRouter : Router>(
      resources: Resources,
      analytics: AnalyticManager
  ) : BasePresenter<TView>(resources, analytics),
      ViewPresenter<TView> {

    /**
     * Set only by attachRouter(TRouter). Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var router: TRouter
      private set

    /**
     * Weak values, so a collected router makes get() return null and is simply not detached.
     */
    private val attachedRouterRefs: MutableMap<String, WeakReference<out Router>> = mutableMapOf()

    fun attachRouter(router: TRouter) {
      // The map is updated first, so the old main router is detached and the new one attached
      // before the property points to it.
      attachRouter(MAIN_ROUTER_NAME, router)
      this.router = router
    }

    // Detaches the router previously attached under the same name before attaching the new one
    fun attachRouter(name: String, router: Router) {
      attachedRouterRefs[name]?.get()?.detach()
      attachedRouterRefs[name] = WeakReference(router)
      // If the same instance is attached again under the same name, it is first detached and then
      // attached again.
      router.attach()
    }

    override fun attachView(view: TView) {
      // Runs before super.attachView, so the router is in place by the time Moxy's own attach
      // logic, including onFirstViewAttach for the first view, runs.
      provideRouter(view)?.let(this::attachRouter)

      super.attachView(view)
    }

    open fun provideRouter(view: TView): TRouter? {
      // Views that are not a RouterProvider get no router here, and subclasses can override this
      // method to supply one.
      return if (view is RouterProvider<*>) {
        @Suppress("UNCHECKED_CAST")
        view.provideRouter() as TRouter
      } else {
        null
      }
    }

    /**
     * Reads Moxy's viewState, so calls go to the view-state proxy rather than to one attached
     * view.
     */
    @Suppress("UNCHECKED_CAST")
    val view: TView
      get() = viewState as TView

  }

  interface NoView : View
  interface NoRouter : Router

}
