package pellevan.saykit.core

import kotlin.time.Duration

/** The last show of each ad type (its time and the game's level then) that the ad caps count from. */
interface CapsProvider {
    fun getShowTime(forAdType: AdType): Duration?

    fun getShowLevel(forAdType: AdType, adSource: CapScope): Int?

    /** Records a show of [forAdType]; an interstitial shown as a rewarded ad ([source]) counts as rewarded. */
    fun recordShow(forAdType: AdType, source: AdType)
}
