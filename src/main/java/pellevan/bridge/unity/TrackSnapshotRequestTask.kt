package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's trackSnapshotRequest call, launched by the bridge. */
internal class TrackSnapshotRequestTask(
    private val place: String,
    private val extra: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.trackSnapshotRequest(place, extra)
    }
}
