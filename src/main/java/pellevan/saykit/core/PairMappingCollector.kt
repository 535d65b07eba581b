/*
 * Maps each Int to a pair of whether it is positive and the value itself before passing it on; for
 * example, 3 becomes (true, 3) and 0 or -2 becomes (false, value).
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

internal class PairMappingCollector(
    private val downstream: FlowCollector<Pair<Boolean, Int>>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        downstream.emit((value > 0) to value)
    }
}
