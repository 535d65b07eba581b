/*
 * Contract pairing suspending loads, one taking a StateRequest, with synchronous count, index and
 * reset calls.
 */
package pellevan.saykit.core

interface StateSource2 {
    suspend fun loadFor(source: StateRequest): Any?
    fun getCount(): Int
    fun getIndex(): Int
    fun reset()
    suspend fun load()
}
