package pellevan.saykit.core

/** The game currency that an offer is paid in. */
enum class CurrencyType(val value: String) {
    Hard("hard");

    companion object {
        @JvmField
        val all = entries
    }
}
