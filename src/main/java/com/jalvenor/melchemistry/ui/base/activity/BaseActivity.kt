/*
 * Base activity that, in onCreate, applies a subclass-chosen theme and orientation, inflates the
 * subclass layout and attaches the routers from provideCommonRouters, detaching them again in
 * onDestroy. It holds Rx subscriptions in one container that is disposed on destroy, and tracks
 * started and resumed flags. It also passes new intents, activity results, permission results and
 * start/stop events to registered listener lists, so helper objects can react without subclassing.
 */
package com.jalvenor.melchemistry.ui.base.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate
import com.jalvenor.melchemistry.Application
import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.data.analytics.AnalyticManager
import com.jalvenor.melchemistry.ui.base.mvp.Mvp
import com.jalvenor.melchemistry.ui.camera.CameraRouter
import com.jalvenor.melchemistry.ui.code.CodeRouter
import com.jalvenor.melchemistry.util.RxUtils
import com.jalvenor.melchemistry.util.Ui
import com.jalvenor.melchemistry.util.functions.Func2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpAppCompatActivity
import moxy.MvpPresenter

abstract class BaseActivity : MvpAppCompatActivity() {

	/**
	 * Set to true after super.onResume and to false before super.onPause, so it is already false
	 * during the pause callback.
	 */
	var resumed: Boolean = false
		private set
	/**
	 * True between onStart and onStop; it is cleared before super.onStop, so code running during
	 * the stop already sees false.
	 */
	var started: Boolean = false
		private set

	interface OnNewIntentListener {
		fun onNewIntent(intent: Intent)
	}

	interface OnActivityResultListener {
		fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	}

	interface OnRequestPermissionsResultListener {
		fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
	}

	interface OnStartStopListener {
		fun onStart()
		fun onStop()
	}

	private val disposables = CompositeDisposable()

	/**
	 * Filled once in onCreate and empty before that, so cameraRouter and codeRouter throw if read
	 * earlier.
	 */
	private var commonRouters = emptyList<Mvp.Router>()

	/**
	 * The two Phone…TabletFree values lock orientation only when Ui.isPhone() is true; Free and
	 * DontChange leave requestedOrientation untouched.
	 */
	enum class Orientation {
		DontChange, Free, OnlyPortrait, OnlyLandscape, PhonePortraitTabletFree, PhoneLandscapeTabletFree
	}

	/**
	 * Builds a presenter by handing this activity's resources and the core analytics manager to
	 * the given constructor function.
	 */
	protected fun <T : MvpPresenter<*>> createPresenter(constructor: Func2<Resources, AnalyticManager, T>): T =
		constructor.call(resources, core.analytics)

	@LayoutRes
	protected abstract fun provideLayout(): Int

	@StyleRes
	protected open fun provideTheme(): Int? = null

	protected open fun provideOrientation() = Orientation.PhonePortraitTabletFree

	override fun onCreate(savedInstanceState: Bundle?) {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

		// The theme is set before super.onCreate and setContentView, so the inflated views use it.
		provideTheme()?.let { setTheme(it) }
		when (provideOrientation()) {
			Orientation.PhonePortraitTabletFree -> {
				if (Ui.isPhone())
					requestPortrait()
			}
			Orientation.PhoneLandscapeTabletFree -> {
				if (Ui.isPhone())
					requestLandscape()
			}
			Orientation.OnlyPortrait -> {
				requestPortrait()
			}
			Orientation.OnlyLandscape -> {
				requestLandscape()
			}
			Orientation.Free, Orientation.DontChange -> Unit
		}
		super.onCreate(savedInstanceState)
		setContentView(provideLayout())

		// Null entries are dropped, and routers attach in list order only after the layout is set;
		// onDestroy detaches them in the same order.
		commonRouters = provideCommonRouters().filterNotNull()
		commonRouters.forEach { it.attach() }
	}

	 fun requestPortrait() {
		 // USER_PORTRAIT allows normal or reverse portrait depending on the sensor and the user's
		 // rotation setting.
		 requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
	}

	 fun requestLandscape() {
		 requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
	}

	/**
	 * Routers detach before super.onDestroy, while the disposables are cleared only after it.
	 */
	override fun onDestroy() {
		commonRouters.forEach { it.detach() }
		super.onDestroy()
		RxUtils.dispose(disposables)
	}

	val app: Application get() = application as Application

	val core: Core get() = app.core

	fun addDisposable(d: Disposable?) {
		// A null disposable is ignored, so callers can pass an optional subscription directly.
		d ?: return
		disposables.add(d)
	}

	fun removeDisposable(d: Disposable?) {
		d ?: return
		// CompositeDisposable.remove also disposes the item it removes.
		disposables.remove(d)
	}

	protected open fun provideCameraRouter(): CameraRouter =
			CameraRouter(this)

	/**
	 * An override returning null leaves out the code router, and reading codeRouter then throws.
	 */
	protected open fun provideCodeRouter(): CodeRouter? =
			CodeRouter(this, core.analytics, core.melCodes, core.clock, app.camera)

	/**
	 * If an override leaves a router type out of this list, the matching accessor throws
	 * IllegalArgumentException.
	 */
	protected open fun provideCommonRouters(): List<Mvp.Router> =
			listOfNotNull(provideCameraRouter(), provideCodeRouter())

	/**
	 * Searched again on every access; it returns the first CameraRouter in commonRouters.
	 */
	val cameraRouter: CameraRouter get() = commonRouters.filterIsInstance<CameraRouter>().firstOrNull()
			?: throw IllegalArgumentException("No camera router on activity")

	val codeRouter: CodeRouter get() = commonRouters.filterIsInstance<CodeRouter>().firstOrNull()
			?: throw IllegalArgumentException("No code router on activity")

	override fun onStart() {
		super.onStart()
		started = true
		// Listeners run after super.onStart, once started is already true.
		onStartStopListeners.forEach { it.onStart() }
	}

	override fun onStop() {
		started = false
		super.onStop()
		onStartStopListeners.forEach { it.onStop() }
	}

	override fun onResume() {
		super.onResume()
		resumed = true
	}

	override fun onPause() {
		resumed = false
		super.onPause()
	}

	private val onNewIntentListeners = arrayListOf<OnNewIntentListener>()
	fun addOnNewIntentListener(listener: OnNewIntentListener) {
		onNewIntentListeners.add(listener)
	}

	fun removeOnNewIntentListener(listener: OnNewIntentListener) {
		onNewIntentListeners.remove(listener)
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// setIntent runs before the listeners, so getIntent returns the new intent both inside the
		// listeners and afterwards.
		setIntent(intent)
		onNewIntentListeners.forEach { l -> l.onNewIntent(intent) }
	}

	private val onActivityResultListeners = arrayListOf<OnActivityResultListener>()
	fun addOnActivityResultListener(listener: OnActivityResultListener) {
		onActivityResultListeners.add(listener)
	}

	fun removeOnActivityResultListener(listener: OnActivityResultListener) {
		onActivityResultListeners.remove(listener)
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Every listener gets every result, so each one must filter by its own requestCode.
		onActivityResultListeners.forEach { l -> l.onActivityResult(requestCode, resultCode, data)}
	}

	private val onRequestPermissionsResultListeners = arrayListOf<OnRequestPermissionsResultListener>()
	fun addOnRequestPermissionsResultListener(listener: OnRequestPermissionsResultListener) {
		onRequestPermissionsResultListeners.add(listener)
	}

	fun removeOnRequestPermissionsResultListener(listener: OnRequestPermissionsResultListener) {
		onRequestPermissionsResultListeners.remove(listener)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		onRequestPermissionsResultListeners.forEach { l -> l.onRequestPermissionsResult(requestCode, permissions, grantResults)}
	}

	private val onStartStopListeners = arrayListOf<OnStartStopListener>()
	/**
	 * Listeners are called in insertion order. Adding the same one twice makes it fire twice, and
	 * remove drops only one occurrence.
	 */
	fun addOnStartStopListener(listener: OnStartStopListener) {
		onStartStopListeners.add(listener)
	}

	fun removeOnStartStopListener(listener: OnStartStopListener) {
		onStartStopListeners.remove(listener)
	}

}
