package pellevan.shared.platform.info

import android.app.Activity

/**
 * Information on the device's GPU.
 */
interface GpuInfoProvider {
    /** Reads what can only be read from [activity]'s window. */
    fun captureWindowParameters(activity: Activity)
}
