/*
 * Compares dotted version strings part by part as integers, ignoring anything after '-'.
 */
package pellevan.saykit.feature.ad

class AdVersionComparator {
    fun compare(left: String, right: String): Int {
        // Non-numeric parts count as 0.
        val lhs = left.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        val rhs = right.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
        // Shorter lists pad with 0: "1.2" equals "1.2.0", and "1.10" beats "1.9".
        for (index in 0 until maxOf(lhs.size, rhs.size)) {
            val result = (lhs.getOrElse(index) { 0 }).compareTo(rhs.getOrElse(index) { 0 })
            if (result != 0) return result
        }
        return 0
    }
}
