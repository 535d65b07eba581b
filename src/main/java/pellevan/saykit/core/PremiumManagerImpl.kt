package pellevan.saykit.core

import kotlinx.coroutines.flow.StateFlow

/** Premium: the stored flag of [StorageImpl.premiumState], which turns the ads off. */
class PremiumManagerImpl(@JvmField val dependencies: Dependencies) : UserStateFlowImpl(dependencies.storage.premiumState) {
    val isPremiumFlow: StateFlow<Boolean>
        get() = premium

    class Dependencies(val storage: StorageImpl, val eventTracker: Analytics)
}
