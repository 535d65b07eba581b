/*
 * Forwards purchase, ad impression and custom events to the Facebook app events logger, but only
 * after pingFacebook has set initialized. Before that, each of these calls reports an em_error
 * event through the shared event tracker and returns. pingFacebook warns when both revenue kinds
 * are configured for the purchase event, registers the flavor module and fully initializes the
 * SDK. It logs the activation and first-launch events itself only when automatic logging is off.
 * Ad earnings go to Firebase Analytics, and trackAdsEarnings does not check initialized.
 */
package pellevan.saykit.core

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants

object FacebookTracker {

  /**
   * Set to true by pingFacebook before its first-launch event, and nothing here sets it back to
   * false.
   */
  var initialized: Boolean = false

  private const val EVENT_NAME_ADS_EARNINGS = "ads_earnings"

  fun pingFacebook() {
    if (ClickTracker.getDefaultConfig().params.fbPurchaseIapRevenue == 1 &&
        ClickTracker.getDefaultConfig().params.fbPurchaseAdsRevenue == 1
    ) {
      logError("Facebook is trying to send inapp and ad revenue in purchase event.")
    }

    (ServiceLocator.logger.value as LogSink).log("Pinging Facebook")

    ServiceLocator.flavorModule.register()
    FacebookSdk.fullyInitialize()

    // A missing config counts as auto logging off, so the activation event is then sent by hand.
    val autoLoggingEnabled = ServiceLocator.localConfig.value.config?.facebookAutoLoggingEnabled ?: false
    if (!autoLoggingEnabled) {
      logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, null)
    }

    initialized = true

    if (ServiceLocator.launchState.value.firstStart && !autoLoggingEnabled) {
      logger.logEvent("fb_mobile_first_app_launch", null)
    }
  }

  private val logger
    get() = ServiceLocator.facebookLogger

  fun trackPurchase(amount: Float, currency: String) {
    if (!initialized) {
      logError("Facebook is not initialized. trackFacebookPurchaseEvent:$amount")
      return
    }

    val postParams = Bundle()
    postParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
    postParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)

    logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, amount, postParams)
    // Purchase and impression events are flushed at once, while logEvent and trackSimpleEvent do
    // not flush.
    flush()
  }

  fun logEvent(eventName: String, valueToSum: Float, parameters: Bundle?) {
    if (!initialized) {
      logError("Facebook is not initialized. trackFacebookEvent:$eventName")
      return
    }

    // A zero sum logs the event with no value: 0.0f sends only the name and parameters, while 2.5f
    // attaches 2.5.
    when (valueToSum) {
      0.0f -> logger.logEvent(eventName, parameters)
      else -> logger.logEvent(eventName, valueToSum, parameters)
    }
  }

  fun trackAdImpression(sum: Float) {
    if (!initialized) {
      logError("Facebook is not initialized. trackFacebookAdImpressionEvent:$sum")
      return
    }

    val postParams = Bundle()
    postParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
    postParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")

    logger.logEvent("AdImpression", sum, postParams)
    flush()
  }

  private fun flush() {
    logger.logger.flush()
  }

  fun trackSimpleEvent(eventName: String) {
    if (!initialized) {
      logError("Facebook is not initialized. trackFacebookEvent:$eventName")
      return
    }

    val parameters = getSimpleParams()
    logger.logEvent(eventName, parameters)
  }

  private fun getSimpleParams(): Bundle {
    val parameters = Bundle()
    parameters.putString("extra", "")
    return parameters
  }

  fun logError(message: String) {
    ServiceLocator.eventTracker.value
      .logEvent("em_error", extra1 = message)
  }

  fun trackAdsEarnings(sum: Float) {
    val parameters = Bundle()
    parameters.putFloat("value", sum)
    if (EVENT_NAME_ADS_EARNINGS == "ads_earnings") {
      parameters.putString("currency", "USD")
    }
    ServiceLocator.firebaseAnalytics.value.analytics.logEvent(EVENT_NAME_ADS_EARNINGS, parameters)
  }

}
