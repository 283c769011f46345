/*
 * Reads camera preview frames with the barcode library and looks for a "mel" code first and a QR
 * code second. A QR code is tried as it is and then with inverted luminance. Each frame is rotated
 * to match the screen and cropped to the finder rectangle before decoding. A result is posted to
 * the main-thread handler. If nothing is found, the one-shot preview callback is re-armed, so
 * after a hit scanning pauses until resumeScan.
 */
package com.jalvenor.melchemistry.ui.code.scanner.widget

import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.Size

import androidx.core.content.ContextCompat

import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.util.Colors
import com.jalvenor.melchemistry.util.Dp

import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.core.DisplayUtils
import me.dm7.barcodescanner.core.IViewFinder

class CodeScannerWidget(
    context: Context,
    attributeSet: AttributeSet?
)
    : BarcodeScannerView(context, attributeSet)
{

    /**
     * Both readers persist across frames and are reset when the widget leaves the window.
     */
    private val qrReader: QRCodeReader = QRCodeReader()
    private val melReader: CodeScannerMelCodeReader = CodeScannerMelCodeReader()

    /**
     * Results are always posted through the main looper, so handlers run on the UI thread
     * whichever thread delivers the frames.
     */
    private val resultDeliveryHandler: Handler = Handler(Looper.getMainLooper())

    private var resultHandler: ResultHandler? = null

    fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    init {
        // Lets the library accept camera preview sizes whose aspect ratio is up to 0.333 away from
        // the view's.
        setAspectTolerance(0.333f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        qrReader.reset()
        melReader.reset()
    }

    interface ResultHandler {
        fun handleQrResult(qrResult: Result)
        fun handleMelResult(melResult: Int)
    }

    /**
     * Sets up the custom finder: a rounded white square border 4 dp thick with 48 dp corner lines,
     * no laser, offset by 30 dp, and a black mask.
     */
    override fun createViewFinderView(context: Context): IViewFinder {
        with (CodeScannerFinderWidget(context)) {
            setLaserEnabled(false)
            setSquareViewFinder(true)
            setBorderCornerRounded(true)
            setBorderCornerRadius(Dp.toPx(12))
            setBorderColor(ContextCompat.getColor(context, R.color.forceWhite))
            setBorderStrokeWidth(Dp.toPx(4))
            setBorderLineLength(Dp.toPx(48))
            setViewFinderOffset(Dp.toPx(30))
            // An alpha of 102 out of 255 makes the mask about 40% opaque.
            setMaskColor(Colors.withAlpha255(ContextCompat.getColor(context, R.color.forceFullBlack), 102))
            return this
        }
    }

    override fun onPreviewFrame(
        bytes: ByteArray,
        camera: Camera
    ) {
        try {
            val data = getRotatedData(bytes, camera)
            val size = getRotatedSize(camera)

            val source = buildLuminanceSource(data, size.width, size.height)

            var melResult: Int? = null
            var qrResult: Result? = null

            // A null source means the frame was skipped. Both results then stay null and the
            // callback is re-armed.
            if (source != null) {
                melResult = readMelCode(source)

                // A mel code takes priority, so QR decoding runs only when the mel reader finds
                // nothing.
                if (melResult == null) {
                    qrResult = readQrCode(source)
                }
            }

            if (melResult != null) {
                resultDeliveryHandler.post {
                    resultHandler?.handleMelResult(melResult)
                }
            } else if (qrResult != null) {
                resultDeliveryHandler.post {
                    resultHandler?.handleQrResult(qrResult)
                }
            } else {
                // The callback is one-shot, so it must be set again to get the next frame. This
                // happens only when nothing was found.
                camera.setOneShotPreviewCallback(this)
            }
        } catch (e: RuntimeException) {
            Log.e("QR", e.toString(), e)
        }
    }

    private fun getRotatedSize(camera: Camera): Size {
        val parameters = camera.parameters
        var width = parameters.previewSize.width
        var height = parameters.previewSize.height
        // In portrait with a quarter-turn rotation count of 1 or 3, the dimensions swap. For
        // example, a 1920x1080 preview becomes 1080x1920 to match the rotated data.
        if (DisplayUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            val rotationCount = rotationCount
            if (rotationCount == 1 || rotationCount == 3) {
                val tmp = width
                width = height
                height = tmp
            }
        }
        return Size(width, height)
    }

    private fun readMelCode(source: PlanarYUVLuminanceSource): Int? {
        return melReader.read(source)
    }

    private fun readQrCode(source: PlanarYUVLuminanceSource): Result? {
        // Tries the inverted image only if the normal decode fails, which covers light-on-dark
        // codes.
        return readQrCodeNormal(source) ?: readQrCodeInverted(source)
    }

    /**
     * The reader's ReaderException, NullPointerException and ArrayIndexOutOfBoundsException all
     * count as "no code in this frame".
     */
    private fun readQrCodeNormal(source: PlanarYUVLuminanceSource): Result? {
        val normalBitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            return qrReader.decode(normalBitmap)
        } catch (e: ReaderException) {
            return null // continue
        } catch (e: NullPointerException) {
            return null // continue
        } catch (e: ArrayIndexOutOfBoundsException) {
            return null // continue
        }
    }

    private fun readQrCodeInverted(source: PlanarYUVLuminanceSource): Result? {
        val invertedSource = source.invert()
        val invertedBitmap = BinaryBitmap(HybridBinarizer(invertedSource))
        try {
            return qrReader.decode(invertedBitmap)
        } catch (e: ReaderException) {
            return null // continue
        } catch (e: NullPointerException) {
            return null // continue
        } catch (e: ArrayIndexOutOfBoundsException) {
            return null // continue
        }
    }

    /**
     * Restarts the preview so frames reach onPreviewFrame again after a result stopped the
     * re-arming.
     */
    fun resumeScan() {
        resumeCameraPreview()
    }

    private fun buildLuminanceSource(
        data: ByteArray,
        width: Int,
        height: Int
    ): PlanarYUVLuminanceSource? {
        // The framing rect is mapped into preview coordinates. If it is null, there is no crop
        // area and no source is built.
        val rect = getFramingRectInPreview(width, height)
        var source: PlanarYUVLuminanceSource? = null
        if (rect != null) {
            try {
                source = PlanarYUVLuminanceSource(
                    data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false
                )
            } catch (e: Exception) {
                // the frame is skipped, source stays null
            }
        }
        return source
    }

}
