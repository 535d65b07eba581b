/*
 * Adapts a Boolean collector to accept NetworkStatus values, forwarding only each status's
 * isConnected flag.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class BooleanStateCollector(
    private val `$this_stateIn`: FlowCollector<Boolean>
): FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        `$this_stateIn`.emit(value.isConnected)
    }
}
