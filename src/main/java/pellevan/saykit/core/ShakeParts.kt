package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.feature.debug.manager.DebugManagerImpl
import kotlin.jvm.internal.Ref

/** One accelerometer reading as [ShakeDetector] keeps it: when it came and whether it was past the threshold. */
class Sample {
    @JvmField var timestamp: Long = 0L
    @JvmField var accelerating: Boolean = false
    @JvmField var next: Sample? = null
}

/** The samples that [ShakeDetector] has let go, kept for reuse. */
class SamplePool {
    @JvmField var head: Sample? = null
}

/** The recent samples, oldest first, with how many there are and how many of them accelerate. */
class SampleQueue {
    @JvmField val pool = SamplePool()
    @JvmField var oldest: Sample? = null
    @JvmField var newest: Sample? = null
    @JvmField var sampleCount: Int = 0
    @JvmField var acceleratingCount: Int = 0
}

/** What [ShakeDetector] tells of a shake. */
interface ShakeListener

interface SensorService : ShakeListener

interface SensorAccess

/** What [SensorHost] reads of the SDK. */
interface SensorDeps {
    fun getContext(): Context
    fun getAppInfoProvider(): AppInfoProvider3
    fun getCoroutineScope(): CoroutineScope
}

/** What [SensorHost] last read of its sensor. */
class SensorData

/** Whether a shake opens the debug menu: on when the init config lists the "shake" trigger. */
class ShakeConfig(@JvmField val enabled: MutableStateFlow<Boolean> = MutableStateFlow(false))

interface ShakeConfigSource {
    fun getShakeConfig(): ShakeConfig
}

/** The menu that a shake opens: the debug menu's manager and the time of its last opening. */
class DebugMenuBinding(@JvmField val source: DebugManagerImpl, @JvmField val target: Ref.LongRef)
