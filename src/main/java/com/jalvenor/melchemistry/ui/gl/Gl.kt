/*
 * Builds shader programs for the textures in this package and checks for GL errors. createProgram
 * first replaces each texTypeN placeholder in the fragment source with the sampler type of the
 * N-th texture. It then compiles both shaders through loadShader, links them and returns the
 * program handle. Every failure path deletes whatever was created so far and returns 0, while
 * checkError throws instead. All calls need a current GL context.
 */
package com.jalvenor.melchemistry.ui.gl

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log

/**
 * Shader program helpers. A shader names its i-th sampler type `texTypeI`; createProgram puts in
 * the sampler type of the i-th texture.
 */
object Gl {
    private const val TAG = "Gl"

    /**
     * Reads one pending GL error flag; any error is logged and then thrown as a RuntimeException
     * labelled with op.
     */
    fun checkError(op: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "$op: glError $error")
            throw RuntimeException("$op: glError $error")
        }
    }

    /**
     * External OES textures, which the SurfaceTexture-based ones use, need samplerExternalOES;
     * every other type, including GL_TEXTURE_2D, gets sampler2D.
     */
    fun samplerType(texture: Texture): String =
        if (texture.textureType == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) "samplerExternalOES" else "sampler2D"

    /**
     * Returns 0 when a shader does not compile or the program does not link.
     */
    fun createProgram(vertexSource: String, fragmentSource: String, textures: List<Texture>): Int {
        var fragment = fragmentSource
        // Example: for a bitmap texture followed by a camera texture, texType0 becomes sampler2D
        // and texType1 becomes samplerExternalOES.
        textures.forEachIndexed { i, texture -> fragment = fragment.replace("texType$i", samplerType(texture)) }

        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        if (vertexShader == 0) return 0
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment)
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            return 0
        }

        val program = GLES20.glCreateProgram()
        if (program == 0) {
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
            return 0
        }
        GLES20.glAttachShader(program, vertexShader)
        checkError("glAttachShader")
        GLES20.glAttachShader(program, fragmentShader)
        checkError("glAttachShader")
        GLES20.glLinkProgram(program)
        // Shaders can be deleted right after linking, because GL keeps them while they are
        // attached to the program, so only the program handle needs releasing later.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) return 0
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader $type: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }
}
