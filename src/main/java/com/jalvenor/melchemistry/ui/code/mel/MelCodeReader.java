/*
 * Reads mel codes from the camera by feeding preview frames to an image processor. start() checks
 * the camera permission, creates an offscreen texture, opens the first camera whose facing
 * matches, tunes focus, format, frame rate and preview size, builds a processor sized to that
 * preview, and then registers the preview callback. Each frame is thinned out, decoded on one
 * background thread, and any codes found are posted to the handler of the constructing thread,
 * which calls Listener.onRead once per code. stop() releases the camera, then the processor, then
 * the texture; pause and resume only gate frames.
 */
package com.jalvenor.melchemistry.ui.code.mel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.jalvenor.codereader.DataFormat;
import com.jalvenor.codereader.DetectedCode;
import com.jalvenor.codereader.ImageProcessor;
import com.jalvenor.codereader.ImageProcessorFactory;
import com.jalvenor.codereader.Logger;
import com.jalvenor.codereader.Size;
import com.jalvenor.melchemistry.util.Crashes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class MelCodeReader {

    private final Context mAppContext;
    private SurfaceTexture mTexture;
    private Camera mCamera;

    private boolean mStarted = false;
    private boolean mPaused = false;

    private Listener mListener = null;

    private ImageProcessor mImageProcessor = null;

    private Handler mPauseHandler = new Handler();

    private int mFrameNumber = 0;
    /**
     * Written on the frame thread and read on the preview-callback thread, so it is volatile; it
     * keeps at most one frame queued or decoding at a time.
     */
    private volatile boolean mFrameProcessing = false;

    /**
     * One thread runs both ProcessFrame and Release in order, so a queued Release always runs
     * after any frame already submitted.
     */
    private Executor mFrameExecutor = Executors.newSingleThreadExecutor();
    private Handler mUiHandler = new Handler();

    public MelCodeReader(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Returns early if already started or if permission is missing. An exception thrown after the
     * camera opens is logged, and the reader still counts as started, so stop() tears down
     * whatever was set up.
     */
    public void start(Options options) {

        if (mStarted) {
            return;
        }

        if (!checkPermissions()) {
            return;
        }

        Timber.d("Code reader start");

        try {
            setupTexture();

            // If no camera fits, mStarted stays false; the texture is kept and reused by the next
            // start().
            if (!openCamera(options.getCameraFace())) {
                return;
            }

            setupCameraParams();

            setupImageProcessor();

            startProcessing();
        }
        catch(Throwable e) {
            Crashes.log(e);
        }

        mStarted = true;
    }

    public void stop() {
        if (!mStarted) {
            return;
        }

        mStarted = false;

        Timber.d("Code reader stop");

        teardownCamera();

        teardownProcessor();

        teardownTexture();
    }

    /**
     * On denial, the listener is asked to obtain permission, and start() has to be called again
     * afterwards.
     */
    private boolean checkPermissions() {
        boolean granted = ContextCompat.checkSelfPermission(
                mAppContext,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED;

        if (granted) {
            return true;
        }

        if (mListener != null) {
            mListener.onNeedPermissions(this);
        }

        return false;
    }

    private void setupTexture() {
        // texture is needed for camera preview, but we don't draw it
        if (mTexture == null) {
            mTexture = new SurfaceTexture(0, false);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean openCamera(CameraFace cameraFace) {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                return false;
            }

            Integer cameraIndex = null;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the lowest index whose facing fits; with Any, that is always camera 0.
            for (int i = 0; i < numberOfCameras; ++i) {
                Camera.getCameraInfo(i, info);
                if (isCameraSuitable(info, cameraFace)) {
                    cameraIndex = i;
                    break;
                }
            }

            if (cameraIndex == null) {
                return false;
            }

            // Camera.open or setPreviewTexture can throw, and both failures are caught below and
            // return false.
            mCamera = Camera.open(cameraIndex);
            mCamera.setPreviewTexture(mTexture);
            return true;
        }
        catch(IOException | RuntimeException e) {
            Timber.e(e);
            return false;
        }
    }

    private boolean isCameraSuitable(Camera.CameraInfo info, CameraFace cameraFace) {
        switch (cameraFace) {
            case Any:
                // suitable for all
                break;

            case Back:
                if (info.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return false;
                }
                break;

            case Front:
                if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return false;
                }
                break;

            default:
                return false;
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    private void setupCameraParams() {
        Camera.Parameters params = mCamera.getParameters();

        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        params.setPreviewFormat(ImageFormat.NV21);

        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        // Ranges are in thousandths of fps, and each is keyed as min*100 + max in whole fps:
        // [15000,30000] gives 1530 and [30000,30000] gives 3030, so the lowest minimum wins and a
        // tie goes to the lower maximum.
        int[] fpsRange = Collections.min(
                fpsRanges,
                (a, b) -> (a[0] / 1000) * 100 + (a[1] / 1000) - (b[0] / 1000) * 100 - (b[1] / 1000)
        );
        params.setPreviewFpsRange(fpsRange[0], fpsRange[1]);

        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        List<Camera.Size> filteredSizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            // Drops any size with a side of 1024 or more, so 1280x720 is dropped and 960x720 kept;
            // if nothing is left, Collections.max throws and start() logs it.
            if (size.width >= 1024 || size.height >= 1024) {
                continue;
            }

            filteredSizes.add(size);
        }

        Camera.Size size = Collections.max(filteredSizes, (a, b) -> a.width - b.width);
        params.setPreviewSize(size.width, size.height);

        mCamera.setParameters(params);
    }

    @SuppressWarnings("deprecation")
    private void setupImageProcessor() {
        Camera.Parameters params = mCamera.getParameters();

        Camera.Size size = params.getPreviewSize();
        int format = params.getPreviewFormat();

        DataFormat dataFormat = DataFormat.UNKNOWN;
        // NV21 and YV12 both start with a full-size luma plane, so the processor reads them as
        // GRAY8 of the preview size; any other format is passed as UNKNOWN.
        switch (format) {
            case ImageFormat.JPEG:
                dataFormat = DataFormat.JPEG;
                break;

            case ImageFormat.YV12:
                // fallthrough
            case ImageFormat.NV21:
                dataFormat = DataFormat.GRAY8;
                break;
        }

        mImageProcessor = ImageProcessorFactory.Create(
                new com.jalvenor.codereader.Options(dataFormat, new Size(size.width, size.height))
        );

        mImageProcessor.SetLogger(new Logger() {
            @Override
            public void d(String s, String s1) {
                Timber.d(s + ": " + s1);
            }
        });
    }

    private void startProcessing() {
        mCamera.setPreviewCallback((data, camera) -> processFrameIfCan(data));
        mCamera.startPreview();
    }

    private void teardownCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void teardownProcessor() {
        if (mImageProcessor != null) {
            // Copied before the field is nulled, so the queued Release acts on this instance even
            // after a new start() builds another.
            ImageProcessor processor = mImageProcessor;
            mFrameExecutor.execute(processor::Release);
            mImageProcessor = null;
        }
    }

    private void teardownTexture() {
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /**
     * Removes any pending resume first, so calls extend the pause: 2000 ms, then 2000 ms again 500
     * ms later, resumes 2500 ms after the first call.
     */
    public void pauseForMillis(long delay) {
        mPauseHandler.removeCallbacksAndMessages(null);
        pause();
        mPauseHandler.postDelayed(this::resume, delay);
    }

    private void processFrameIfCan(byte[] frame) {
        if (mFrameProcessing) {
            return;
        }

        if (mPaused) {
            return;
        }

        // only every fourth frame is processed
        mFrameNumber = (mFrameNumber + 1) % 4;
        if (mFrameNumber != 0) {
            return;
        }

        processFrame(frame);
    }

    private void processFrame(byte[] frame) {
        mFrameProcessing = true;
        // Captures the processor when the frame is submitted, since stop() may null the field
        // before the task runs.
        ImageProcessor processor = mImageProcessor;
        mFrameExecutor.execute(() -> {
            List<DetectedCode> codes = null;
            try {
                codes = processor.ProcessFrame(frame, false);
            }
            catch (RuntimeException e) {
                Crashes.log(e);
            }

            // Cleared before results are posted, so the next frame can be queued while listeners
            // are still being called.
            mFrameProcessing = false;

            if (codes == null || codes.size() == 0) {
                return;
            }

            List<DetectedCode> detected = codes;
            // The listener is read when the post runs on the handler thread; if it is null by
            // then, the codes are dropped.
            mUiHandler.post(() -> {
                if (mListener != null) {
                    for (DetectedCode code : detected) {
                        mListener.onRead(this, code.getValue());
                    }
                }
            });
        });
    }

    public interface Listener {
        void onNeedPermissions(MelCodeReader codeReader);
        void onRead(MelCodeReader codeReader, int mel);
    }

    public enum CameraFace {
        Any,
        Front,
        Back,
    }

    /**
     * Holds start-up settings; only the camera facing is kept, and start() reads it once.
     */
    public static class Options {

        private final CameraFace mCameraFace;

        public Options(CameraFace cameraFace) {
            mCameraFace = cameraFace;
        }

        public CameraFace getCameraFace() {
            return mCameraFace;
        }

    }

}
