// Stand-in for CameraX's request for a preview surface (CameraX is served only for Kotlin 2.x); a camera is a device.
package androidx.camera.core

import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import java.util.concurrent.Executor

class SurfaceRequest(val resolution: Size) {
    class Result(val surface: Surface)

    fun provideSurface(surface: Surface, executor: Executor, resultListener: Consumer<Result>) {
        // No camera device draws into the surface; it is handed back at once as no longer used.
        executor.execute { resultListener.accept(Result(surface)) }
    }
}
