package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's answer [action] to a report-instead-snapshot offer, launched by the bridge. */
internal class HandleReportInsteadSnapshotTask(private val action: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.handleReportInsteadSnapshotAction(action)
    }
}
