/*
 * In test mode, swaps an admob unit's adUnitId for a fixed test id chosen by format; everything
 * else passes through.
 */
package pellevan.saykit.feature.ad

class AdTestUnitResolver {
    fun resolve(unit: AdUnit, format: AdFormat, testMode: Boolean): AdUnit {
        // Live mode or a non-admob unit returns the same instance, not a copy.
        if (!testMode || unit.mediation != "admob") return unit
        // Banner also branches on the unit's format, native on its template.
        val id = when (format) {
            AdFormat.BANNER -> if (unit.format == "adaptive") "ca-app-pub-3940256099942544/9214589741" else "ca-app-pub-3940256099942544/6300978111"
            AdFormat.INTERSTITIAL -> "ca-app-pub-3940256099942544/1033173712"
            AdFormat.REWARDED -> "ca-app-pub-3940256099942544/5224354917"
            AdFormat.NATIVE -> if (unit.template == "video") "ca-app-pub-3940256099942544/1044960115" else "ca-app-pub-3940256099942544/2247696110"
        }
        return unit.copy(adUnitId = id)
    }
}
