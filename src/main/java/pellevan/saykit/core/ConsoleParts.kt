package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import kotlin.time.Duration

/** What shows the game's banner: the [ConsoleController]. */
interface BannerHost

/** A banner on screen: the loaded [ad], the view of the unit it was asked from ([source]) and how long it took to load ([elapsed]). */
class BannerShown(val ad: MaxAd, val source: MaxAdView, val elapsed: Duration)

/** An item of the lists that [ConsoleController.serializeList] writes as JSON. */
interface IGameCell
