package pellevan.shared.common

/**
 * The host app's package name and version.
 */
data class AppInfo(
    val packageName: String,
    val version: Version,
) {
    /**
     * The version name and version code from the app's manifest.
     */
    data class Version(
        val name: String,
        val code: Int,
    )
}
