/*
 * Sets the analytic level in memory and then persists it.
 */
package pellevan.saykit

import pellevan.saykit.core.PrefsStore
import pellevan.saykit.core.StorageImpl

internal class SetAnalyticLevelAction(private val level: Int) {
    suspend operator fun invoke() {
        (SayKit.storage as StorageImpl).level = level
        // This key is where the level is saved in the preferences store.
        PrefsStore.putInt("SAYKIT_ANALYTIC_LEVEL", level)
    }
}
