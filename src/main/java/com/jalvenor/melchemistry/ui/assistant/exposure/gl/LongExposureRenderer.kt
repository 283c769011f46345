/*
 * Renders on the GLSurfaceView thread. onSurfaceCreated builds the camera texture and two programs
 * from one shader pair, and onSurfaceChanged sizes an offscreen texture-backed framebuffer.
 * onDrawFrame then draws according to a volatile mode that other threads may set. In LongExposure
 * mode each camera frame is alpha-blended into the offscreen texture, which is then copied to the
 * screen; Preview and NoRender reset the frame count so the next exposure starts fresh. Queued
 * bitmap requests are served after each frame by reading back the buffer the mode drew into.
 */
package com.jalvenor.melchemistry.ui.assistant.exposure.gl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.jalvenor.melchemistry.ui.gl.CameraXTexture
import com.jalvenor.melchemistry.ui.gl.Gl
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the camera feed (Preview) or the running average of every frame since the exposure began
 * (LongExposure). onCameraTexture gets the camera texture once it exists on the GL thread.
 */
class LongExposureRenderer(
    val context: Context,
    private val onCameraTexture: (CameraXTexture) -> Unit
) : GLSurfaceView.Renderer {

    enum class Mode {
        Preview,
        LongExposure,
        NoRender
    }

    @Volatile
    var mode: Mode = Mode.NoRender

    private val camera = CameraXTexture()
    /**
     * Callbacks waiting for the next frame; onDrawFrame runs all of them and then clears the list.
     */
    private val bitmapRequests = mutableListOf<(Bitmap) -> Unit>()

    private var program = 0
    private var accumulationProgram = 0
    /**
     * The texture transform for the offscreen texture, which needs none, unlike the camera
     * texture.
     */
    private val identity = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
    private var width = 0
    private var height = 0
    private var frameBuffer = 0
    private var accumulation = 0
    /**
     * Frames blended into the current exposure so far; the next frame's weight is
     * 1/(exposureFrames+1).
     */
    private var exposureFrames = 0

    /**
     * uSTMatrix maps quad UVs into the texture's space: the camera pass uses the camera's matrix
     * and the offscreen pass uses identity.
     */
    private val vertexShader = """
        |attribute vec4 aPosition;
        |attribute vec2 aTextureCoord;
        |uniform mat4 uSTMatrix;
        |varying vec2 vTextureCoord;
        |void main() {
        |  gl_Position = aPosition;
        |  vTextureCoord = (uSTMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;
        |}
    """.trimMargin()

    /**
     * texType0 is not a GLSL type; the accumulation program replaces it with sampler2D. uAlpha
     * becomes the output alpha, which sets the blend weight.
     */
    private val fragmentShader = """
        |#extension GL_OES_EGL_image_external : require
        |precision mediump float;
        |varying vec2 vTextureCoord;
        |uniform texType0 sTexture;
        |uniform float uAlpha;
        |void main() {
        |  gl_FragColor = vec4(texture2D(sTexture, vTextureCoord).rgb, uAlpha);
        |}
    """.trimMargin()

    /**
     * Four vertices of x, y, u, v floats (16 bytes each), drawn as a triangle strip that covers
     * the whole viewport with UVs 0..1.
     */
    private val quad = ByteBuffer.allocateDirect(4 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
        put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f)).position(0)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        camera.create()
        program = Gl.createProgram(vertexShader, fragmentShader, listOf(camera))
        accumulationProgram = Gl.createProgram(vertexShader, fragmentShader.replace("texType0", "sampler2D"), emptyList())
        // The texture is handed out only after both programs exist, still on the GL thread.
        onCameraTexture(camera)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width
        this.height = height
        // Rebuilt at the new size, so the offscreen buffer matches the viewport pixel for pixel.
        createAccumulation()
    }

    override fun onDrawFrame(gl: GL10?) {
        camera.update()
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        when (mode) {
            Mode.NoRender -> {
                // Resetting here means the first LongExposure frame gets alpha 1 and overwrites
                // whatever the offscreen buffer held, so it needs no clear.
                exposureFrames = 0
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            }
            Mode.Preview -> {
                exposureFrames = 0
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                drawCamera(1f)
            }
            Mode.LongExposure -> {
                // Each frame is blended in with weight 1/(n+1), so the buffer holds the mean of
                // all n+1 frames so far.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                // Frame 0 is drawn at alpha 1, frame 1 at 0.5 and frame 2 at 1/3, so after three
                // frames each one contributes a third.
                drawCamera(1f / (exposureFrames + 1))
                GLES20.glDisable(GLES20.GL_BLEND)
                exposureFrames++
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                // Back on the screen: clear it, then copy the offscreen mean at alpha 1 with
                // blending off.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                draw(accumulationProgram, GLES20.GL_TEXTURE_2D, accumulation, identity, 1f)
            }
        }
        // Served after drawing, so the read sees this frame.
        if (bitmapRequests.isNotEmpty()) {
            val bitmap = readBitmap()
            bitmapRequests.forEach { it(bitmap) }
            bitmapRequests.clear()
        }
    }

    /**
     * The callback runs on the GL thread after the next drawn frame.
     */
    fun requestBitmap(callback: (Bitmap) -> Unit) {
        bitmapRequests.add(callback)
    }

    private fun drawCamera(alpha: Float) =
        draw(program, camera.textureType, camera.textureId, camera.getStMatrix(), alpha)

    private fun draw(program: Int, textureType: Int, textureId: Int, stMatrix: FloatArray, alpha: Float) {
        // 0 is the value before onSurfaceCreated sets the program; while it is still 0 the draw is
        // skipped.
        if (program == 0) return
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(textureType, textureId)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val uv = GLES20.glGetAttribLocation(program, "aTextureCoord")
        quad.position(0)
        // The stride is 16 bytes per vertex; positions start at float 0 of each vertex and UVs at
        // float 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(position)
        quad.position(2)
        GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(uv)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun createAccumulation() {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        accumulation = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, accumulation)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glGenFramebuffers(1, ids, 0)
        frameBuffer = ids[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, accumulation, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    private fun readBitmap(): Bitmap {
        // During an exposure this reads the offscreen mean, otherwise the screen buffer just
        // drawn.
        val target = if (mode == Mode.LongExposure) frameBuffer else 0
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target)
        val screen = IntArray(width * height)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(screen))
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // Rows come bottom-up in RGBA; Bitmap wants them top-down in ARGB.
        val pixels = IntArray(width * height)
        for (i in 0 until height) {
            for (j in 0 until width) {
                val pix = screen[i * width + j]
                // Row i from the bottom lands at row height-i-1. On a little-endian device opaque
                // red reads as 0xff0000ff; keeping A and G and swapping the low and third bytes
                // gives 0xffff0000.
                pixels[(height - i - 1) * width + j] =
                    (pix and 0xff00ff00.toInt()) or (pix shl 16 and 0x00ff0000) or (pix shr 16 and 0xff)
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
