package com.jalvenor.melchemistry.ui.gl

import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import java.util.concurrent.Executor

/**
 * An external texture that a CameraX Preview draws into through glSurfaceProvider, which exists
 * once the texture is created on the GL thread.
 */
class CameraXTexture : SurfaceTextureTexture() {
    var glSurfaceProvider: GLSurfaceProvider? = null
        private set

    override fun create() {
        super.create()
        glSurfaceProvider = GLSurfaceProvider()
    }

    inner class GLSurfaceProvider : Preview.SurfaceProvider {
        private val mainExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }

        override fun onSurfaceRequested(request: SurfaceRequest) {
            val texture = surfaceTexture ?: return
            texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
            changeSize(request.resolution.width, request.resolution.height)
            val surface = Surface(texture)
            request.provideSurface(surface, mainExecutor) { surface.release() }
        }
    }
}
