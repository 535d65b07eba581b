package pellevan.saykit

import pellevan.saykit.core.AdManager3Impl
import pellevan.saykit.core.PrefsCache

internal class SetAnalyticLevelAction(private val level: Int) {
    suspend operator fun invoke() {
        (SayKit.storage as AdManager3Impl).analyticLevel = level
        // Saved after the in-memory update so later launches reuse this level.
        PrefsCache.putInt("SAYKIT_ANALYTIC_LEVEL", level)
    }
}
