/*
 * Maps each emitted string to a target item: "timer" gives TimerItem, an empty string gives
 * EmptyItem, and other values are ignored.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class StateCollector(
    private val target: StateTarget
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        when (value) {
            "timer" -> {
                target.handle(TimerItem)
            }
            "" -> {
                target.handle(EmptyItem)
            }
        }
    }
}
