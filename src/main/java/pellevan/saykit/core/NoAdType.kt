package pellevan.saykit.core

/** What stands in for an ad when there is neither a network nor an offline ad. */
enum class NoAdType(val value: Int) {
    None(0);

    companion object {
        @JvmField
        val all = entries
    }
}
