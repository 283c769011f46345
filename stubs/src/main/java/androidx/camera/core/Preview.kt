// Stand-in for CameraX's preview use case (CameraX is served only for Kotlin 2.x); a camera is a device.
package androidx.camera.core

import android.util.Size

class Preview private constructor(val targetResolution: Size?) : UseCase() {

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    class Builder {
        private var targetResolution: Size? = null

        fun setTargetResolution(resolution: Size): Builder = apply { targetResolution = resolution }

        fun build(): Preview = Preview(targetResolution)
    }
}
