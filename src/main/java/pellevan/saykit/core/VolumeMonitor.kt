/*
 * Tracks the media stream volume as a state flow. `init` registers a `VolumeChangeReceiver`, which
 * is given this monitor, for the volume-changed broadcast. Values pushed into `volumeChanges` are
 * debounced and deduplicated, and the result is shared eagerly, seeded with the current
 * STREAM_MUSIC volume.
 */
package pellevan.saykit.core

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

internal class VolumeMonitor(h: AppComponent3): ValueVolumeSource {
    val audioManager = (h.lazyApplication.value as Application)
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * One value is replayed, and overflow drops the oldest value, so emitting never suspends.
     */
    val volumeChanges = MutableSharedFlow<Int>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Example: 5, 6 and 7 arriving within half a second settle as 7 after the pause; if 7 equals
     * the current state, no update is published.
     */
    val volumeState = volumeChanges
        .debounce(0.5.seconds)
        .distinctUntilChanged()
        .stateIn(h.lazyScope.value as CoroutineScope, SharingStarted.Eagerly, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))

    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION")
        (h.lazyApplication.value as Application).registerReceiver(VolumeChangeReceiver(this), intentFilter)
    }
}
