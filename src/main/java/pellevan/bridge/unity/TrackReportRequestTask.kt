package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's trackReportRequest call ([limitEnabled] a 0/1 flag), launched by the bridge. */
internal class TrackReportRequestTask(
    private val place: String,
    private val extra: String,
    private val limitEnabled: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.trackReportRequest(place, extra, limitEnabled)
    }
}
