package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** The runtime config ([RemoteConfig2]) once init has read it; null before. */
object ConfigStatusHolder {
    @JvmField
    val statusFlow = MutableStateFlow<Any?>(null)
}

/** Passes on the config's statuses once there is a config. */
class AgeCheckingCollector(private val downstream: FlowCollector<Any?>, private val manager: AgeManager) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value != null) downstream.emit(value)
    }
}

/** The config's age guard setting (`age_guard`). */
class StatusTransformFlow(private val source: Flow<Any?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { collector.emit((it as RemoteConfig2).ageGuard) }
    }
}

/** Checks the age signals where the config's age guard is on. */
class StatusObserverAction(private val manager: AgeManager, continuation: Continuation<*>?) : suspend (Int) -> Unit {
    override suspend fun invoke(ageGuard: Int) {
        if (ageGuard > 0) manager.initConfig()
    }
}

/** The age check: the verify dialog where the age guard is 2, and the block dialog for a minor. */
class InitConfigBlock(private val manager: AgeManager, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.checkAgeVerification(RemoteConfigStore.config.params.ageGuard > 1)
        if (manager.ageState?.isMinor == true) manager.runInIoContext()
    }
}

/** Shows the block dialog. */
class IoContextBlock(private val manager: AgeManager, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.showBlockDialog()
    }
}
