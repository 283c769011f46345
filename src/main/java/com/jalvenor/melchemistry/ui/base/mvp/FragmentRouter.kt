/*
 * Fragment counterpart of the activity router: it lets presenters start activities, request
 * permissions and use broadcasts through a BaseFragment it holds strongly, and lets subclasses
 * react to activity results and permission answers delivered to that fragment. attach registers
 * the router as both listener kinds, and detach removes them and passes the disposable container
 * to RxUtils.dispose. Result-bearing starts and permission requests go through the fragment, so
 * their answers return to it. Starting several activities and the broadcast calls go through the
 * host activity instead.
 */
package com.jalvenor.melchemistry.ui.base.mvp

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.jalvenor.melchemistry.ui.base.fragment.BaseFragment
import com.jalvenor.melchemistry.util.RxUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class FragmentRouter(val fragment: BaseFragment) : Mvp.Router,
    BaseFragment.OnActivityResultListener, BaseFragment.OnRequestPermissionsResultListener {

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

  override fun attach() {
    fragment.apply {
      addOnActivityResultListener(this@FragmentRouter)
      addOnRequestPermissionsResultListener(this@FragmentRouter)
    }
  }

  override fun detach() {
    fragment.apply {
      removeOnActivityResultListener(this@FragmentRouter)
      removeOnRequestPermissionsResultListener(this@FragmentRouter)
    }
    RxUtils.dispose(compositeDisposable)
  }

  /**
   * requireActivity throws IllegalStateException while the fragment is not attached, so
   * startActivities and the broadcast methods only work while it is attached.
   */
  val activity: Activity
    get() = fragment.requireActivity()

  val context: Context
    /**
     * requireContext has the same attached-only rule as activity.
     */
    @JvmName("context") get() = fragment.requireContext()

  /**
   * The same context in the Java getter form, which callers also use.
   */
  fun getContext(): Context = context

  fun startActivity(intent: Intent) {
    fragment.startActivity(intent)
  }

  fun startActivityForResult(intent: Intent, requestCode: Int) {
    fragment.startActivityForResult(intent, requestCode)
  }

  fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
    fragment.startActivityForResult(intent, requestCode, options)
  }

  fun startActivities(intents: Array<Intent>) {
    activity.startActivities(intents)
  }

  fun finishAfterTransition() {
    fragment.finishAfterTransition()
  }

  fun requestPermissions(permissions: Array<String>, requestCode: Int) {
    fragment.requestPermissions(permissions, requestCode)
  }

  /**
   * The receiver is registered on the host activity rather than on the fragment, so it must be
   * unregistered through the same activity.
   */
  fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter): Intent? {
    return activity.registerReceiver(receiver, filter)
  }

  fun unregisterReceiver(receiver: BroadcastReceiver) {
    activity.unregisterReceiver(receiver)
  }

  fun sendBroadcast(intent: Intent) {
    activity.sendBroadcast(intent)
  }

  /**
   * No-ops by default. Subclasses override them to handle the request codes they started through
   * the fragment.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
  ) = Unit

}
