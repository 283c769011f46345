// Stand-in for CameraX's use case base (CameraX is served only for Kotlin 2.x); a camera is a device.
package androidx.camera.core

abstract class UseCase
