package pellevan.saykit.core

import android.content.Context
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** How long ago the app was installed ([elapsed], brought up to date by [update]). */
class InstallTimeTracker(private val context: Context) {
    var elapsed: Duration = Duration.ZERO
        private set

    /** Smart caps apply to new players: an app installed afresh, not updated from an earlier version. */
    fun shouldApplySmartCaps(): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return info.firstInstallTime == info.lastUpdateTime
    }

    fun update() {
        val installedAt = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        elapsed = (System.currentTimeMillis() - installedAt).milliseconds
    }
}
