/*
 * Emits the process memory every three seconds until collection is cancelled.
 */
package pellevan.saykit.core

import android.os.Debug

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import kotlin.time.Duration.Companion.seconds

internal fun memoryUsageFlow(): Flow<MemorySample> = flow {
    val info = Debug.MemoryInfo()
    while (true) {
        Debug.getMemoryInfo(info)
        // totalPss is in kilobytes, so 204800 becomes 200.0 megabytes.
        emit(MemorySample((info.totalPss) / 1024.0))
        delay(3.seconds)
    }
}
