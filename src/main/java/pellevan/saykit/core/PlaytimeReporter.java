/*
 * Turns a playtime in seconds into a Facebook event, gated by remote config. It acts only when the
 * purchase manager is not disabled and ads-revenue reporting equals 1. When the session setting is
 * positive, the value is added to a running total kept in PlaytimeKeys and saved to prefs.
 * Otherwise it is sent at once, as an ad impression or as a purchase depending on local
 * auto-logging.
 */
package pellevan.saykit.core;

public final class PlaytimeReporter implements PlaytimeReporterApi
{
    public final void reportPlaytime(double playtimeSeconds)
    {
        String key = PlaytimeKeys.key;
        float playtime = (float)playtimeSeconds;
        if (ClickTracker.getDefaultConfig().params.getDisableFbPurchaseManager() != 1 && ClickTracker.getDefaultConfig().params.getFbPurchaseAdsRevenue() == 1) {
            // Zero or negative values such as 0.0 or -1.5 are neither stored nor sent.
            if (playtime <= 0.0F) {
                return;
            }
            if (ClickTracker.getDefaultConfig().params.getFbPurchaseAdsRevenueSession() > 0) {
                float accumulatedValue = PlaytimeKeys.accumulated + playtime;
                PlaytimeKeys.accumulated = accumulatedValue;
                PrefsStore.putFloat(key, accumulatedValue);
                return;
            }

            LocalConfig localConfig = ServiceLocator.localConfig.getValue();

            if (localConfig.getConfig().getFacebookAutoLoggingEnabled())
            {
                FacebookTracker.INSTANCE.trackAdImpression(playtime);
                return;
            } else
            {
                FacebookTracker.INSTANCE.trackPurchase(playtime, "");
                return;
            }
        }
    }
}
