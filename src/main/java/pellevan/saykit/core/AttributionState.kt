package pellevan.saykit.core

import com.adjust.sdk.AdjustAttribution

/** The install attribution that Adjust reported on this run; null until it comes. */
object AttributionState {
    @Volatile
    private var attribution: AdjustAttribution? = null

    fun current(): AdjustAttribution? = attribution

    fun update(attribution: AdjustAttribution?) {
        this.attribution = attribution
    }
}
