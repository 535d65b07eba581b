/*
 * Holds a downloaded config body, which may be absent, with its etag.
 */
package pellevan.saykit.feature.ad

internal data class ConfigDownload(
    val payload: String?,
    val etag: String,
)
