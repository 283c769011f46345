/*
 * Lets presenters navigate and reach Android APIs through a host BaseActivity held by a weak
 * reference, and lets subclasses react to activity results, permission answers, new intents and
 * start/stop events. attach registers the router as all four listener kinds on the activity, and
 * detach removes them and then passes the router's disposable container to RxUtils.dispose, so the
 * activity must still be reachable for both calls. Navigation, permission and broadcast calls
 * forward to the activity or to ActivityCompat.
 */
package com.jalvenor.melchemistry.ui.base.mvp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.util.RxUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

open class ActivityRouter(activity: BaseActivity) : Mvp.Router,
    BaseActivity.OnActivityResultListener, BaseActivity.OnRequestPermissionsResultListener,
    BaseActivity.OnNewIntentListener, BaseActivity.OnStartStopListener {

  /**
   * A weak reference does not stop the activity from being garbage collected, so the router never
   * keeps a finished activity alive by itself.
   */
  private val activityRef = WeakReference(activity)

  /**
   * Holds subscriptions owned by the router. CompositeDisposable.remove also disposes the removed
   * item, and clear disposes every item while leaving the container usable.
   */
  private val compositeDisposable = CompositeDisposable()

  /**
   * Null is ignored here and in addDisposable, so callers can pass a possibly unset subscription.
   */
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
   * The !! throws NullPointerException once the activity has been collected, and every method
   * below that touches the activity fails the same way from then on.
   */
  val activity: BaseActivity
    get() = activityRef.get()!!

  override fun attach() {
    activity.apply {
      addOnActivityResultListener(this@ActivityRouter)
      addOnRequestPermissionsResultListener(this@ActivityRouter)
      addOnNewIntentListener(this@ActivityRouter)
      addOnStartStopListener(this@ActivityRouter)
    }
  }

  override fun detach() {
    activity.apply {
      removeOnActivityResultListener(this@ActivityRouter)
      removeOnRequestPermissionsResultListener(this@ActivityRouter)
      removeOnNewIntentListener(this@ActivityRouter)
      removeOnStartStopListener(this@ActivityRouter)
    }
    RxUtils.dispose(compositeDisposable)
  }

  fun getContext(): Context = activity

  /**
   * The same context read as a property, which callers also do.
   */
  val context: Context
    @JvmName("context") get() = activity

  fun startActivity(intent: Intent) {
    activity.startActivity(intent)
  }

  fun startActivityForResult(intent: Intent, requestCode: Int) {
    activity.startActivityForResult(intent, requestCode)
  }

  fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
    ActivityCompat.startActivityForResult(activity, intent, requestCode, options)
  }

  fun startActivities(intents: Array<Intent>) {
    activity.startActivities(intents)
  }

  fun finishAfterTransition() {
    activity.supportFinishAfterTransition()
  }

  fun requestPermissions(permissions: Array<String>, requestCode: Int) {
    ActivityCompat.requestPermissions(activity, permissions, requestCode)
  }

  /**
   * Returns what the platform call returns: a matching sticky broadcast intent, or null. The
   * receiver is registered on the activity, so it should be unregistered through this router too.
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
   * The listener callbacks do nothing here. Subclasses override the ones they need and match on
   * the request codes they used.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
  ) = Unit

  override fun onNewIntent(intent: Intent) = Unit

  /**
   * Start and stop events arrive only between attach and detach.
   */
  override fun onStart() = Unit

  override fun onStop() = Unit

}
