/*
 * Emits one process CPU usage sample per second, looping until the collecting coroutine is
 * cancelled.
 */
package pellevan.saykit.core

import android.os.Process
import android.os.SystemClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Duration.Companion.seconds

class CpuUsageFlow {
    suspend operator fun invoke(collector: FlowCollector<CpuSample>) {
        val cores = Runtime.getRuntime().availableProcessors()
        var lastCpuMs = Process.getElapsedCpuTime()
        var lastWallMs = SystemClock.elapsedRealtime()
        while (true) {
            delay(1.seconds)
            val nowCpuMs = Process.getElapsedCpuTime()
            val nowWallMs = SystemClock.elapsedRealtime()
            val wallDelta = nowWallMs - lastWallMs
            val cpuDelta = nowCpuMs - lastCpuMs
            // Usage is CPU time over wall time times core count, e.g. 1500 ms CPU over 1000 ms
            // wall on 4 cores gives 37.5 percent; a non-positive wall delta or core count gives 0.
            val percent = if (wallDelta <= 0L || cores <= 0) 0.0
            else (cpuDelta.toDouble() / (wallDelta * cores).toDouble()) * 100.0
            val clamped = percent.coerceIn(0.0, 100.0)
            collector.emit(CpuSample(clamped))
            lastCpuMs = nowCpuMs
            lastWallMs = nowWallMs
        }
    }
}
