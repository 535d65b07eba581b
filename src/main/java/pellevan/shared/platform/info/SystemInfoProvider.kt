package pellevan.shared.platform.info

import android.os.Build

/**
 * The device's model and Android version.
 */
class SystemInfoProvider {
    /** The manufacturer and model, like "Google Pixel 7". */
    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER.orEmpty()
            val model = Build.MODEL.orEmpty()
            return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
        }

    /** The Android version, like "Android 14". */
    val os: String
        get() = "Android ${Build.VERSION.RELEASE}"
}
