/*
 * Holds a type, a time and a JSON payload; prints as Item.
 */
package pellevan.saykit.core

import kotlin.time.Duration

data class TimedItem(val type: String, val time: Duration, val json: String) {
    override fun toString() = "Item(type=$type, time=$time, json=$json)"
}
