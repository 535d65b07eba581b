package pellevan.saykit.core

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

/** The Facebook app events [logger] that [FacebookTracker] sends its events through. */
class FacebookLogger(val logger: AppEventsLogger) {
    fun logEvent(eventName: String, parameters: Bundle?) = logger.logEvent(eventName, parameters)

    fun logEvent(eventName: String, valueToSum: Float, parameters: Bundle?) =
        logger.logEvent(eventName, valueToSum.toDouble(), parameters)
}
