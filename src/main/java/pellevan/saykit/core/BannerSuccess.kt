/*
 * Wraps an EventRecord2 banner as the success variant of BaseHolder3.
 */
package pellevan.saykit.core

data class Success(val banner: EventRecord2) : BaseHolder3()
