package pellevan.shared.platform.info

import android.app.Activity

/**
 * Information on the device's GPU.
 */
interface GpuInfoProvider {
    /** Reads what can only be read from [activity]'s window. */
    fun captureWindowParameters(activity: Activity)
}

/** Takes from the activity's window whether the app draws with the GPU. */
class WindowGpuInfoProvider : GpuInfoProvider {
    @Volatile
    var isHardwareAccelerated: Boolean = false
        private set

    override fun captureWindowParameters(activity: Activity) {
        isHardwareAccelerated = activity.window.decorView.isHardwareAccelerated
    }
}
