/*
 * Collects the owner's config-state flow into a StateCollector for the same owner, suspending
 * until that collection ends.
 */
package pellevan.saykit.core

internal class ConfigFlowCollector(
    private val owner: ConfigOwner,
) {
    suspend fun run() {
        owner.services.configState.flow.collect(StateCollector(owner))
    }
}
