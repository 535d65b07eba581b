package pellevan.saykit.core

import android.app.Application
import android.content.pm.PackageManager

/** The SDK's parameters declared as meta-data in the (merged) manifest of the app. */
class ManifestInfo(private val application: Lazy<Application>) {
    val manifestParameters: ManifestParameters
        get() {
            val app = application.value
            val metaData = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
            return ManifestParameters(metaData?.get(SAYKIT_VERSION) as? Number)
        }

    class ManifestParameters(val sayKitVersion: Number?)

    companion object {
        /** The SDK's version, declared in the SDK's own manifest. */
        const val SAYKIT_VERSION = "pellevan.saykit.version"
    }
}
