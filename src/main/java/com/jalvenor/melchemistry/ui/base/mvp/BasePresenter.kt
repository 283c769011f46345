/*
 * Base Moxy presenter that gives subclasses Resources and an AnalyticManager and owns a container
 * of Rx subscriptions. Subclasses add disposables while they run, and onDestroy lets Moxy tear
 * down first and then hands the container to RxUtils.dispose. The title defaults to the app_name
 * string.
 */
package com.jalvenor.melchemistry.ui.base.mvp

import android.content.res.Resources

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.util.RxUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import moxy.MvpPresenter
import moxy.MvpView

abstract class BasePresenter<V : MvpView>(
  protected val resources: Resources,
  protected val analytics: AnalyticManager
) : MvpPresenter<V>() {

  private val compositeDisposable = CompositeDisposable()

  fun removeDisposable(d: Disposable?) {
    d?.let(compositeDisposable::remove)
  }

  fun addDisposable(d: Disposable?) {
    d?.let(compositeDisposable::add)
  }

  fun addDisposables(vararg ds: Disposable) {
    compositeDisposable.addAll(*ds)
  }

  fun clearDisposables() {
    compositeDisposable.clear()
  }

  /**
   * Open so that screens can supply their own title.
   */
  open fun getTitle(): String = resources.getString(R.string.app_name)

  override fun onDestroy() {
    super.onDestroy()

    RxUtils.dispose(compositeDisposable)
  }

}
