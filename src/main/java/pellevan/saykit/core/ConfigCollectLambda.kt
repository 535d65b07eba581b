/*
 * Reads the owner's config state, maps its updates one after another through ConfigMapper, and
 * hands each result to a ConfigCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.flatMapConcat

class ConfigCollectLambda(
    @JvmField val owner: OfferwallManager,
) {
    suspend operator fun invoke() {
        val configs = owner.delegate.configState() as ConfigState
        val configHolder = ConfigHolder(configs.updates.flatMapConcat(ConfigMapper(null)))
        configHolder.collect(ConfigCollector(owner))
    }
}
