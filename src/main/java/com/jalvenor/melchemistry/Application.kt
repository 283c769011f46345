/*
 * Process-wide application object that builds the app's shared services once, in onCreate. It then
 * exposes them through read-only properties reached via Application.from(context). Setup order
 * matters because later services take earlier ones as constructor arguments. Lifecycler comes
 * first, then Core, which needs it. The start-params handler, camera, code reader, routing and
 * sharing draw on Core, and the code reader also needs the camera.
 */
package com.jalvenor.melchemistry

import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.cloudinary.android.MediaManager
import com.google.firebase.iid.FirebaseInstanceId
import com.jalvenor.melchemistry.data.Core
import com.jalvenor.melchemistry.ui.camera.CameraController
import com.jalvenor.melchemistry.ui.code.mel.MelCodeReaderController
import com.jalvenor.melchemistry.ui.code.shake.ShakeDetectController
import com.jalvenor.melchemistry.ui.routing.DeepLinksManager
import com.jalvenor.melchemistry.ui.routing.ExternalRouting
import com.jalvenor.melchemistry.ui.share.ShareManager
import com.jalvenor.melchemistry.util.Process
import io.branch.referral.Branch

open class Application : MultiDexApplication(), Configuration.Provider {

    /**
     * Set only in onCreate; reading any of these lateinit properties earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var core: Core
        private set

    lateinit var lifecycler: Lifecycler
        private set

    lateinit var codeReader: MelCodeReaderController
        private set

    lateinit var shakeDetector: ShakeDetectController
        private set

    lateinit var camera: CameraController
        private set

    lateinit var externalRouting: ExternalRouting
        private set

    lateinit var deepLinks: DeepLinksManager
        private set

    lateinit var startParamsHandler: StartParams.Handler
        private set

    lateinit var sharing: ShareManager
        private set

    /**
     * Each setup step relies on properties assigned by earlier steps, so reordering these calls
     * can hit an uninitialized property. For example, moving setupCamera above setupCore fails
     * reading core.preferences.
     */
    override fun onCreate() {
        super.onCreate()

        // Registered before Core and the controllers are built, because they are handed this
        // instance to follow activity and visibility changes.
        setupLifecycler()

        setupCore()

        setupAnalytics()

        setupStartParamsHandler()

        setupCloudinary()

        setupCamera()

        setupCodeReader()

        setupShakeDetect()

        setupRouting()

        setupSharing()
    }

    private fun setupAnalytics() {
        Branch.enableDebugMode()
        Branch.getAutoInstance(this)
    }

    private fun setupLifecycler() {
        lifecycler = Lifecycler()
        lifecycler.register(this)
    }

    private fun setupCore() {
        core = newCore()
    }

    private fun setupStartParamsHandler() {
        // Registered for activity callbacks here, so every activity created afterwards has its
        // intent checked for the analytics-off flag.
        startParamsHandler = StartParams.Handler(core.analytics)
        startParamsHandler.register(this)
    }

    private fun setupCloudinary() {
        MediaManager.init(this)
    }

    private fun setupCamera() {
        camera = CameraController(this, core.preferences)
        // Started before setupCodeReader, which receives this same controller.
        camera.start()
    }

    private fun setupCodeReader() {
        codeReader = MelCodeReaderController(this, lifecycler, camera, core.preferences)
        codeReader.start()
    }

    private fun setupShakeDetect() {
        shakeDetector = ShakeDetectController(this, lifecycler)
        shakeDetector.start()
    }

    private fun setupRouting() {
        externalRouting = ExternalRouting()

        // Uses the application context instead of this object, and wires several Core parts into
        // link handling together with the external routing built just above.
        deepLinks = DeepLinksManager(
            applicationContext,
            core.codes,
            core.auth,
            core.repositories.experiments,
            core.repositories.boxes,
            externalRouting
        )
    }

    private fun setupSharing() {
        sharing = ShareManager(this, core.videos)
    }

    /**
     * Open so a subclass can supply a different Core; it runs after lifecycler is set, which the
     * default constructor call needs.
     */
    protected open fun newCore() = Core(this, lifecycler)

    private fun setupDebug() {
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectDiskWrites()
                .detectNetwork()
                .detectCustomSlowCalls()
                .penaltyLog()
                .apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        detectResourceMismatches()

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            detectUnbufferedIo()
                        }
                    }
                }
                .build()
        )

        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectActivityLeaks()
                .detectLeakedClosableObjects()
                .detectLeakedRegistrationObjects()
                .detectFileUriExposure()
                .penaltyLog()
                .apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        detectCleartextNetwork()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            detectContentUriWithoutPermission()
                        }
                    }
                }
                .build()
        )

        if (Process.isOnMainProcess(this)) {
            FirebaseInstanceId.getInstance()
                .let { instanceId ->
                    instanceId.instanceId.addOnCompleteListener {
                        Log.d("Firebase messaging", "instanceId completed: ${it.isSuccessful}")
                        if (it.isSuccessful) {
                            Log.d("Firebase messaging", "Token: ${it.result?.token}")
                        }
                    }
                }
        }
    }

    /**
     * Supplies a default WorkManager configuration through Configuration.Provider.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder()
            .build()

    companion object {
        // The cast throws ClassCastException if the application context is not this class, for
        // example in a host with another Application subclass.
        fun from(context: Context) = context.applicationContext as Application
    }
}
