package pellevan.saykit.core

/** How offline ads are offered; [Disabled] when the config names no mode. */
enum class OfflineAdMode {
    Disabled,
}
