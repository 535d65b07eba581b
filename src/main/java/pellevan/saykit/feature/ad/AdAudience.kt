/*
 * Copies ad settings into the version, a US-locale upper-cased country and a de-duplicated segment
 * set.
 */
package pellevan.saykit.feature.ad

import java.util.Locale

internal class AdAudience(settings: AdSettings) {
    val appVersion = settings.appVersion
    var country = settings.countryCode.uppercase(Locale.US)
    var segments = settings.userSegments.toSet()
}
