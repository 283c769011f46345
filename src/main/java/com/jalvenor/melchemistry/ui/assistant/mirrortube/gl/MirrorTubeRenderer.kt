/*
 * Renders a texture bent into a ring on a GLSurfaceView. One quad is drawn, and for each fragment
 * the shader turns the offset from the quad's centre into an angle and a distance. Points inside
 * the hole or outside the outer circle are painted black; all other points sample the texture,
 * with the angle as U and the distance as V. Size-dependent state is rebuilt on the GL thread at
 * the next frame whenever needUpdateSizes is raised, and onSurfaceCreated must run first so the
 * program and its handles exist. Callers can also queue callbacks that receive a snapshot of the
 * surface after the next frame.
 */
package com.jalvenor.melchemistry.ui.assistant.mirrortube.gl

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLException
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.jalvenor.melchemistry.ui.gl.Gl
import com.jalvenor.melchemistry.ui.gl.Texture
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.min

class MirrorTubeRenderer(val texture: Texture) : GLSurfaceView.Renderer {

    companion object {
        private const val TAG = "MirrorTubeRender"

        private const val TRIANGLE_VERTICES_DATA_POS_OFFSET = 0
        private const val TRIANGLE_VERTICES_DATA_UV_OFFSET = 3
        private const val FLOAT_SIZE_BYTES = 4
        /**
         * Each vertex holds 3 position floats and then 2 UV floats, so it takes 5 × 4 = 20 bytes,
         * and its UV starts at float index 3.
         */
        private const val TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES
    }

    /**
     * Radius of the black hole in surface pixels. A change only raises needUpdateSizes, so it
     * takes effect at the next onDrawFrame.
     */
    var tubeRadiusPixels: Float = 0.0f
        set(value) {
            if (field != value) {
                field = value
                needUpdateSizes = true
            }
        }

    /**
     * When true, the quad is a square whose side is min(surfaceWidth, surfaceHeight) and uAspect
     * is 1. When false, the quad follows the texture's height/width ratio.
     */
    var cropToSquare: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                needUpdateSizes = true
            }
        }

    /**
     * Raised by both setters, onSurfaceChanged, the texture's size callback and onSurfaceCreated.
     * onDrawFrame clears it and then calls updateSizes.
     */
    private var needUpdateSizes: Boolean = false

    /**
     * The MVP matrix is identity, so quad corners pass through unchanged, and only the UV's xy is
     * forwarded to the fragment stage.
     */
    private val vertexShader = """
        |
        |uniform mat4 uMVPMatrix;
        |uniform mat4 uSTMatrix;
        |
        |attribute vec4 aPosition;
        |attribute vec4 aTextureCoord;
        |
        |varying vec2 vTextureCoord;
        |
        |void main() {
        |  gl_Position = uMVPMatrix * aPosition;
        |  vTextureCoord = aTextureCoord.xy;
        |}
        |
    """.trimMargin()

    /**
     * Flips v, re-centres on (0.5, 0.5), stretches y by uAspect and takes radialY = 2 × distance,
     * so 1.0 is the quad's half-width. With uHoleFactor 0.5, distance 0.375 gives radialY 0.75,
     * which maps to V 0.5. The angle atan(x, y) is wrapped into 0..2π and reversed into U from 1
     * to 0, then both coordinates pass through uSTMatrix.
     */
    private val fragmentShader = """
        |
        |#extension GL_OES_EGL_image_external : require
        |precision mediump float;
        |
        |#define PI 3.14159265358979323844
        |
        |float map(float value, float min1, float max1, float min2, float max2) {
        |  return min2 + (value - min1) * (max2 - min2) / (max1 - min1);
        |}
        |
        |varying vec2 vTextureCoord;
        |
        |uniform texType0 sTexture;
        |uniform float uAspect;
        |uniform float uUScale;
        |uniform float uVScale;
        |uniform float uHoleFactor;
        |uniform mat4 uSTMatrix;
        |
        |void main()
        |{
        |    vec2 xy = vTextureCoord.st;
        |    xy.y = 1.0 - xy.y;
        |    xy = xy - vec2(0.5, 0.5);
        |    xy.y = xy.y * uAspect;
        |    float radius = length(xy);
        |    float radians = atan(xy.x, xy.y);
        |
        |    float radialY = radius * 2.0;
        |    if (radialY < uHoleFactor) {
        |      gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
        |      return;
        |    }
        |    if (radialY > 1.0) {
        |      gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
        |      return;
        |    }
        |    radialY = map(radialY, uHoleFactor, 1.0, 0.0, 1.0);
        |
        |    float radialX = radians;
        |    while (radialX < 0.0) {
        |      radialX += 2.0 * PI;
        |    }
        |    radialX = map(radialX, 0.0, 2.0 * PI, 1.0, 0.0);
        |
        |    vec4 radialXy = vec4(
        |      0.5 + (radialX - 0.5) * uUScale,
        |      0.5 + (radialY - 0.5) * uVScale,
        |      0,
        |      1.0
        |    );
        |
        |    vec4 color = texture2D(sTexture, (uSTMatrix * radialXy).xy);
        |    gl_FragColor = color;
        |}
        |
    """.trimMargin()

    /**
     * Stays 0 if program creation failed, and every handle then also stays 0.
     */
    private var program: Int = 0
    private var positionHandle: Int = 0
    private var textureHandle: Int = 0
    private var mvpMatrixHandle: Int = 0
    private var stMatrixHandle: Int = 0
    private var aspectHandle: Int = 0
    private var uScaleHandle: Int = 0
    private var vScaleHandle: Int = 0
    private var holeFactorHandle: Int = 0

    private val mvpMatrix = FloatArray(16)
    private var aspect = 1.0f
    private var uScale = 1.0f
    private var vScale = 1.0f
    private var holeFactor = 0.0f
    /**
     * Start at 1 so the ratios in updateSizes stay finite before the first onSurfaceChanged.
     */
    private var surfaceWidth = 1
    private var surfaceHeight = 1
    /**
     * Callbacks waiting for the next frame's readback, guarded by the list's own lock.
     */
    private val bitmapRequests = mutableListOf<((Bitmap) -> Unit)>()

    /**
     * Room for 4 vertices × 5 floats. It holds zeros until updateSizes first fills it.
     */
    private val triangleVertices = ByteBuffer
        .allocateDirect(TRIANGLE_VERTICES_DATA_STRIDE_BYTES * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer()

    override fun onDrawFrame(glUnused: GL10) {
        // The renderer's monitor covers applying size changes and updating the texture before
        // drawing.
        synchronized(this) {
            if (needUpdateSizes) {
                needUpdateSizes = false
                updateSizes() // requested size changes are applied in GL thread
            }

            texture.update()
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        GLES20.glUseProgram(this.program) // Use the program object
        Gl.checkError("glUseProgram")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(texture.textureType, texture.textureId)

        // glVertexAttribPointer reads from the buffer's current position, so the buffer is moved
        // to float 0 for positions and later to float 3 for UVs.
        triangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET)

        // Load the positionHandle attribute data
        GLES20.glVertexAttribPointer(
            positionHandle, 3, GLES20.GL_FLOAT, false,
            TRIANGLE_VERTICES_DATA_STRIDE_BYTES, triangleVertices
        )
        Gl.checkError("glVertexAttribPointer maPosition")
        GLES20.glEnableVertexAttribArray(this.positionHandle)
        Gl.checkError("glEnableVertexAttribArray maPositionHandle")

        // Load the textureHandle attribute data
        triangleVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET)
        GLES20.glVertexAttribPointer(
            textureHandle, 2, GLES20.GL_FLOAT, false,
            TRIANGLE_VERTICES_DATA_STRIDE_BYTES, triangleVertices
        )
        Gl.checkError("glVertexAttribPointer maTextureHandle")
        GLES20.glEnableVertexAttribArray(textureHandle)
        Gl.checkError("glEnableVertexAttribArray maTextureHandle")

        // Scene rendered to the screen with an identity matrix, so use identity for projection
        Matrix.setIdentityM(mvpMatrix, 0)

        // Copy the model / view / projection matrix over
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)

        // Copy the texture transformation matrix over
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, texture.getStMatrix(), 0)

        GLES20.glUniform1f(aspectHandle, aspect)
        GLES20.glUniform1f(uScaleHandle, uScale)
        GLES20.glUniform1f(vScaleHandle, vScale)
        GLES20.glUniform1f(holeFactorHandle, holeFactor)

        // Then, we issue the render call
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        Gl.checkError("glDrawArrays")

        // Only the emptiness check holds the lock. The pixel readback runs outside it.
        if (synchronized(bitmapRequests) { bitmapRequests.isNotEmpty() }) {
            val width = surfaceWidth
            val height = surfaceHeight
            // The readback covers the whole surface, including the black area around the quad.
            val screen = IntArray(width * height)
            val bitmap = IntArray(width * height)
            val buffer = IntBuffer.wrap(screen)
            buffer.position(0)
            try {
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)

                // Flip rows vertically and swap red and blue channels (RGBA -> ARGB)
                for (i in 0 until height) {
                    for (j in 0 until width) {
                        val pix: Int = screen[i * width + j]
                        val pb: Int = pix shr 16 and 0xff
                        val pr: Int = pix shl 16 and 0x00ff0000
                        val pix1: Int = pix and 0xff00ff00.toInt() or pr or pb
                        // GL rows start at the bottom, so row i is stored at row height - 1 - i.
                        bitmap[(height - i - 1) * width + j] = pix1
                    }
                }

                val bitmapCreated = Bitmap.createBitmap(bitmap, width, height, Bitmap.Config.ARGB_8888)

                // Callbacks run on the GL thread while the lock is held, and the list is then
                // cleared so each request is served once.
                synchronized(bitmapRequests) {
                    bitmapRequests.forEach { it(bitmapCreated) }

                    bitmapRequests.clear()
                }
            } catch (e: GLException) {
            }
        }

        // Blocks until every GL command issued for this frame has finished.
        GLES20.glFinish()
    }

    /**
     * Only records the size here. The quad and the uniforms are rebuilt on the next frame.
     */
    override fun onSurfaceChanged(glUnused: GL10, width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height

        needUpdateSizes = true
    }

    private fun updateSizes() {
        // Both aspect values are height divided by width.
        val textureAspect = texture.height / texture.width.toFloat()

        val surfaceAspect = surfaceHeight / surfaceWidth.toFloat()

        val xAndroidTransform: Float
        val yAndroidTransform: Float

        // Example: a 1080×1920 surface gives surfaceAspect ≈ 1.778. With crop, y ≈ 0.5625, so the
        // quad spans 1080 × 1080 pixels.
        if (surfaceAspect > 1.0f) {
            xAndroidTransform = 1.0f
            yAndroidTransform = if (cropToSquare) 1.0f / surfaceAspect else textureAspect / surfaceAspect
        } else {
            xAndroidTransform = if (cropToSquare) surfaceAspect else surfaceAspect * textureAspect
            yAndroidTransform = 1.0f
        }

        // The strip order is bottom-left, bottom-right, top-left, top-right. UV v is 1 at the
        // bottom, and the shader flips it back.
        val TRIANGLE_VERTICES_DATA = floatArrayOf(
            -xAndroidTransform, -yAndroidTransform, 0.0f, 0.0f, 1f,
            xAndroidTransform, -yAndroidTransform, 0.0f, 1f, 1f,
            -xAndroidTransform, yAndroidTransform, 0.0f, 0.0f, 0f,
            xAndroidTransform, yAndroidTransform, 0.0f, 1f, 0f,
        )

        triangleVertices.clear()
        triangleVertices.put(TRIANGLE_VERTICES_DATA).position(0)

        // uAspect scales y distances so that, with a non-square quad, distances in x and y keep
        // the same pixel scale.
        aspect = if (cropToSquare) 1.0f else textureAspect
        uScale = 1.0f
        vScale = 1.0f

        // With a square quad of side min(w, h), the hole edge lands exactly tubeRadiusPixels from
        // the centre. For example, 270 px on a 1080 minimum gives 0.5.
        holeFactor = tubeRadiusPixels / min(surfaceWidth.toFloat(), surfaceHeight.toFloat()) * 2.0f
    }

    override fun onSurfaceCreated(glUnused: GL10?, config: EGLConfig?) {
        // createProgram is also given the texture. If it returns 0, setup stops and no handle is
        // looked up.
        program = Gl.createProgram(vertexShader, fragmentShader, listOf(texture))
        if (program == 0) {
            return
        }

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        Gl.checkError("glGetAttribLocation aPosition")
        // Each attribute or uniform location must exist. A -1 result throws, so renaming any
        // shader variable requires renaming it here too.
        if (positionHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for aPosition"
            )
        }

        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
        Gl.checkError("glGetAttribLocation aTextureCoord")
        if (textureHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for aTextureCoord"
            )
        }

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        Gl.checkError("glGetUniformLocation uMVPMatrix")
        if (mvpMatrixHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for uMVPMatrix"
            )
        }

        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix")
        Gl.checkError("glGetUniformLocation uSTMatrix")
        if (stMatrixHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for uSTMatrix"
            )
        }

        aspectHandle = GLES20.glGetUniformLocation(program, "uAspect")
        Gl.checkError("glGetUniformLocation uAspect")
        if (aspectHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for uAspect"
            )
        }

        uScaleHandle = GLES20.glGetUniformLocation(program, "uUScale")
        Gl.checkError("glGetUniformLocation uUScale")
        if (uScaleHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for uUScale"
            )
        }

        vScaleHandle = GLES20.glGetUniformLocation(program, "uVScale")
        Gl.checkError("glGetUniformLocation uVScale")
        if (vScaleHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for uVScale"
            )
        }

        holeFactorHandle = GLES20.glGetUniformLocation(program, "uHoleFactor")
        Gl.checkError("glGetUniformLocation uHoleFactor")
        if (holeFactorHandle == -1) {
            throw IllegalArgumentException(
                "Could not get attrib location for uHoleFactor"
            )
        }

        // The texture is created after the program. Later size changes of the texture raise
        // needUpdateSizes.
        texture.create()
        texture.setOnSizeChanged { needUpdateSizes = true }

        // Forces the first frame to fill the vertex buffer, which is all zeros until then.
        needUpdateSizes = true
    }

    /**
     * The callback runs on the GL thread after the next drawn frame, receiving an ARGB_8888 bitmap
     * of the full surface.
     */
    fun requestBitmap(callback: (Bitmap) -> Unit) {
        synchronized(bitmapRequests) {
            bitmapRequests.add(callback)
        }
    }
}
