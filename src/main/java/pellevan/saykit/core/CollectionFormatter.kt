/*
 * Builds short text forms of collections, reducing large ones to their size in braces, so 12 items
 * give {12}.
 */
package pellevan.saykit.core

internal object CollectionFormatter {
    fun describe(items: Collection<*>): String =
        when {
            items.size <= 5 -> items.toString()
            else -> "{${items.size}}"
        }

    fun describeMapped(items: Collection<*>, map: (Any?) -> String): String =
        when {
            items.size <= 5 -> items.toString()
            // Only collections of 6 to 10 items go through the mapper.
            items.size <= 10 -> items.map(map).joinToString()
            else -> "{${items.size}}"
        }
}
