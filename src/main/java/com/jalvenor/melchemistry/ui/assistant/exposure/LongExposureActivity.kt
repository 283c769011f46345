package com.jalvenor.melchemistry.ui.assistant.exposure

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Environment
import android.util.Size
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.activity.OnBackPressedCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.assistant.exposure.gl.LongExposureRenderer
import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.gl.CameraXTexture
import com.jalvenor.melchemistry.ui.camera.opensettings.OpenSettings
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableBehaviors
import com.jalvenor.melchemistry.ui.widget.clickable.ClickableFrameLayout
import com.jalvenor.melchemistry.util.ImageUtils
import com.jalvenor.melchemistry.util.view.ViewSize

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.ceil

import kotlinx.android.synthetic.main.ac_long_exposure.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class LongExposureActivity : BaseActivity(), LongExposure.View, LongExposure.RouterProvider {

    private lateinit var renderer: LongExposureRenderer
    lateinit var glSurfaceProvider: CameraXTexture.GLSurfaceProvider

    /**
     * changeCamera toggles between front and back.
     */
    private var cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    var cameraProvider: ProcessCameraProvider? = null
    private var previewUsecase: Preview? = null

    @InjectPresenter
    lateinit var presenter: LongExposurePresenter

    @ProvidePresenter
    fun providePresenter(): LongExposurePresenter =
        LongExposurePresenter(resources, core.analytics)

    override fun provideLayout(): Int = R.layout.ac_long_exposure

    override fun provideRouter(): LongExposureRouter =
        LongExposureRouter(this, presenter)

    private var animator: ValueAnimator? = null
    private var storagePermissionsEmitter: SingleEmitter<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        listOf<ClickableFrameLayout>(
            vCloseButtonLayout,
            vLeftButtonLayout,
            vRetakeButtonLayout
        ).forEach { it.setBehavior(ClickableBehaviors.childrenAlpha()) }

        vCloseButtonLayout.setOnClickListener{
            presenter.closeTapped()
        }
        vLeftButtonLayout.setOnClickListener {
            presenter.leftButtonTapped()
        }
        vRetakeButtonLayout.setOnClickListener {
            presenter.retryTapped()
        }
        vCenterButton.setOnClickListener {
            presenter.centerButtonTapped()
        }

        // Back press is treated like the close button.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = presenter.closeTapped()
        })

        // Must be called before setRenderer, and it requests an OpenGL ES 2.0 context.
        vLongExposureSurfaceView.setEGLContextClientVersion(2)
        renderer = LongExposureRenderer(this) { cameraTexture ->
            cameraTexture.surfaceTexture?.setOnFrameAvailableListener {
                // Frames are drawn only on request because the render mode is
                // RENDERMODE_WHEN_DIRTY.
                vLongExposureSurfaceView.requestRender()

                // Switch to preview once the first camera frame arrives
                runOnUiThread {
                    // Runs once per camera. changeCamera clears the flag and sets NoRender, so the
                    // new camera's frames are shown only after its first frame arrives.
                    if (!isPreviewStarted) {
                        renderer.mode = LongExposureRenderer.Mode.Preview
                        isPreviewStarted = true
                    }
                }
            }

            // bindPreviewUseCase reads glSurfaceProvider, so it must be set here before the
            // provider future below can trigger the first binding.
            glSurfaceProvider = cameraTexture.glSurfaceProvider ?: throw IllegalArgumentException()

            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

            // Runs on the main executor because CameraX use cases are bound on the main thread.
            cameraProviderFuture.addListener({
                cameraProvider = cameraProviderFuture.get()
                // Clears any earlier binding so only one Preview use case is bound at a time.
                cameraProvider?.unbindAll()
                bindPreviewUseCase()
            }, ContextCompat.getMainExecutor(this))
        }
        vLongExposureSurfaceView.setRenderer(renderer)
        // Set after setRenderer, which the render mode setter requires.
        vLongExposureSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    override fun onResume() {
        super.onResume()

        // cameraProvider stays null until the provider future completes, so on the first resume
        // this rebind does nothing and the future listener does the binding.
        app.camera.askPermissions(true) {
            if (it) {
                cameraProvider?.unbindAll()
                bindPreviewUseCase()
                vLongExposureSurfaceView.onResume()
            } else finish()
        }
        presenter.onResume()
    }

    fun bindPreviewUseCase() {
        // Waits for layout so the target resolution uses the view's real, nonzero size.
        ViewSize.onReady(vLongExposureSurfaceView) {
            cameraProvider?.let { cameraProvider ->
                previewUsecase = Preview.Builder()
                    .setTargetResolution(
                        Size(vLongExposureSurfaceView.width, vLongExposureSurfaceView.height)
                    )
                    .build()

                previewUsecase?.setSurfaceProvider(glSurfaceProvider)

                cameraProvider.bindToLifecycle(this, cameraSelector, previewUsecase)
            }
        }
    }

    var isPreviewStarted = false

    override fun prepareRecord() {
        vTakePhotoProgressBar.setProgress(0f)
        vProgressTimeTextView.text = getString(R.string.long_exposure_progress_text, EXPOSURE_TIME_SEC)
        vRetakeButtonLayout.visibility = View.INVISIBLE
        vRetakeButtonLayout.isClickable = false
        vLeftButtonLayout.isClickable = true
        vLeftButtonLayout.visibility = View.VISIBLE
        vProgressTimeTextView.visibility = View.VISIBLE
        vCenterButton.visibility = View.INVISIBLE
        vCenterButton.isEnabled = false
        vTimerLayout.visibility = View.VISIBLE
        vTipTextView.text = getString(R.string.long_exposure_tip_during_photo)
        vLeftButtonImageView.setImageResource(R.drawable.ic_stop_circle)
    }

    override fun startRecord() {
        renderer.mode = LongExposureRenderer.Mode.LongExposure
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = EXPOSURE_TIME_SEC * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val progress = it.animatedValue as Float
                vTakePhotoProgressBar.setProgress(progress)
                // Remaining whole seconds, rounded up: at progress 0.01 this is ceil(11.88) = 12,
                // at 0.5 it is 6, and at 1 it is 0.
                vProgressTimeTextView.text = getString(
                    R.string.long_exposure_progress_text,
                    ceil(EXPOSURE_TIME_SEC - progress * EXPOSURE_TIME_SEC).toInt()
                )

                // Only a run that reaches its end produces 1f. cancel() stops at the current
                // value, so a stopped or reset recording never calls onRecordFinished.
                if (progress == 1f) {
                    presenter.onRecordFinished()
                    // Cleared so that a later finishRecord's cancel() does nothing.
                    animator = null
                }
            }
            start()
        }
    }

    override fun finishRecord() {
        animator?.cancel()

        // The presenter is called on the main thread, whatever thread delivers the bitmap.
        renderer.requestBitmap {
            val uri = saveTempBitmap(it)
            runOnUiThread {
                presenter.onImageTaken(uri)
            }
        }

        vRetakeButtonLayout.visibility = View.VISIBLE
        vLeftButtonLayout.visibility = View.INVISIBLE
        vTipTextLayout.visibility = View.INVISIBLE

        vRetakeButtonLayout.isClickable = true
        vLeftButtonLayout.isClickable = false

        vCenterButton.text = getString(R.string.long_exposure_save_image)
        vCenterButton.isEnabled = true
        vCenterButton.visibility = View.VISIBLE
        vTimerLayout.visibility = View.INVISIBLE
        vProgressTimeTextView.visibility = View.INVISIBLE
        vTakePhotoProgressBar.visibility = View.INVISIBLE
    }

    override fun resetRecord() {
        animator?.cancel()
        vLongExposureSurfaceView.visibility = View.VISIBLE
        vTakePhotoProgressBar.setProgress(1f)
        vTipTextView.text = getString(R.string.long_exposure_tip_before_photo)

        vRetakeButtonLayout.visibility = View.INVISIBLE
        vLeftButtonLayout.visibility = View.VISIBLE
        vTipTextLayout.visibility = View.VISIBLE

        vProgressTimeTextView.visibility = View.INVISIBLE
        vTakePhotoProgressBar.visibility = View.VISIBLE
        vRetakeButtonLayout.isClickable = false
        vLeftButtonLayout.isClickable = true

        vLeftButtonImageView.setImageResource(R.drawable.ic_camera_front)
        vCenterButton.text = getString(R.string.long_exposure_begin_exposure)
        vCenterButton.isEnabled = true
        vCenterButton.visibility = View.VISIBLE
        vTimerLayout.visibility = View.INVISIBLE

        // Stops the long-exposure accumulation and shows the live feed again.
        renderer.mode = LongExposureRenderer.Mode.Preview
    }

    override fun changeCamera() {
        isPreviewStarted = false
        // Hides frames until the new camera delivers its first one.
        renderer.mode = LongExposureRenderer.Mode.NoRender
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }

        cameraProvider?.unbindAll()
        // Reuses the existing Preview use case and its GL surface provider.
        cameraProvider?.bindToLifecycle(this, cameraSelector, previewUsecase)
    }

    override fun finishWithResult(uri: Uri?, isSavedToGallery: Boolean) {
        val data = Intent()
        // The Uri is added whenever it exists, but the result code depends only on
        // isSavedToGallery.
        uri?.let { data.putExtra(RESULT_IMAGE_KEY, uri) }

        val resultCode = if (isSavedToGallery) {
            RESULT_OK
        } else RESULT_CANCELED

        setResult(resultCode, data)

        finish()
    }

    override fun onPause() {
        super.onPause()
        // GLSurfaceView must get onPause/onResume to release and recreate its GL thread and
        // context.
        vLongExposureSurfaceView.onPause()
    }

    override fun showTakenPhoto(uri: Uri) {
        vLongExposureSurfaceView.visibility = View.INVISIBLE
        ImageUtils.into(vTakenPhotoImageView).from(uri).load()
    }

    /**
     * Creates and saves image file in app's external files storage.
     * Saves into pictures directory.
     *
     * @param bitmap incoming bitmap to be saved.
     */
    internal fun saveTempBitmap(bitmap: Bitmap): Uri {
        var file: File? = null
        try {
            // createTempFile adds a unique part after this prefix, so two saves in the same second
            // still get different files.
            val imageFileName =
                "JPEG_" + SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + "_"

            // A null directory throws IllegalArgumentException, which the IOException catch does
            // not handle.
            val storageDir =
                getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: throw IllegalArgumentException()

            if (!storageDir.exists()) storageDir.mkdirs()

            file = File.createTempFile(imageFileName, ".jpg", storageDir)

            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // An IOException before the file is created ends here with IllegalArgumentException. An
        // IOException after creation still returns the file's Uri.
        return file?.let {
            Uri.fromFile(it)
        } ?: throw IllegalArgumentException()
    }

    override fun savePhoto(uri: Uri, onPhotoSaved: (Boolean) -> Unit) {
        runOnUiThread {
            requestStoragePermissions()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {  storageEnabled: Boolean ->
                    if (!storageEnabled) {
                        // If permission is denied, the app's settings are opened and the save
                        // reports false.
                        val intent = OpenSettings.newIntentForGallery(this)
                        startActivity(intent)

                        Single.just(false)
                    } else {
                        app.sharing.saveImageToGallery(this, uri).toSingleDefault(true)
                    }
                }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isOperationSucceed ->
                    onPhotoSaved(isOperationSucceed)
                }, {
                    onPhotoSaved(false)
                })
        }
    }

    internal fun requestStoragePermissions(): Single<Boolean> {
        val hasPermission = PermissionChecker.checkCallingOrSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PermissionChecker.PERMISSION_GRANTED

        if (hasPermission) return Single.just(true)

        // The emitter is kept until onRequestPermissionsResult. A second pending request replaces
        // the stored emitter.
        return Single.create { emitter ->
            storagePermissionsEmitter = emitter
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PERMISSIONS
            )

            emitter.setDisposable(Disposables.empty())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_PERMISSIONS) {
            // An empty result means the request was interrupted. The emitter is kept and nothing
            // is emitted.
            if (grantResults.isNotEmpty()) {
                val isSucceed = grantResults.first() == PermissionChecker.PERMISSION_GRANTED

                // Cleared before emitting so that a new request started from the success handler
                // keeps its own emitter.
                val emitter = storagePermissionsEmitter
                storagePermissionsEmitter = null
                emitter?.onSuccess(isSucceed)
            }
        }
    }

    companion object {
        /**
         * Must match the check in onRequestPermissionsResult.
         */
        private const val REQUEST_PERMISSIONS = 1000
        const val RESULT_IMAGE_KEY = "result_img"
        /**
         * Sets both the animator length (12 000 ms) and the countdown start.
         */
        private const val EXPOSURE_TIME_SEC = 12
    }
}
