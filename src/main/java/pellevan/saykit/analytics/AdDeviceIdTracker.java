/*
 * Logs the device id found in an ad event's settings as the sk_user_amed_data event, at most once
 * per instance, and reports the first problem found as sk_amed_data_error. trackDeviceId checks
 * payload, settings and device_id in turn and sends each failure to reportError. The tracked and
 * errorReported flags are never reset. Logger, event logger and network are forwarded to the
 * container passed to the constructor.
 */
package pellevan.saykit.analytics;

import org.json.JSONObject;

public final class AdDeviceIdTracker implements AdDeviceIdService, AdDeviceIdDependencies {
    public boolean tracked;
    public boolean errorReported;
    public final AdDeviceIdDependencies dependencies;

    public AdDeviceIdTracker(AppContainer container) {
        this.dependencies = container;
    }

    @Override
    public final Logger getLogger() {
        return this.dependencies.getLogger();
    }

    @Override
    public final EventLogger getEventLogger() {
        return this.dependencies.getEventLogger();
    }

    @Override
    public final RemoteConfigService getNetwork() {
        return this.dependencies.getNetwork();
    }

    public final void trackDeviceId(AdEvent event) {
        try {
            getNetwork();
            // Runs only while the amed_data ads setting is on and nothing has been tracked yet.
            if (ConfigValues.isOn(RemoteConfigState.config.getAds_settings().getAmed_data()) && !this.tracked) {
                JSONObject payload = event.getPayload();
                if (payload == null) {
                    reportError("missing object");
                    return;
                }
                JSONObject optJSONObject = payload.optJSONObject("settings");
                if (optJSONObject == null) {
                    reportError("missing settings");
                    return;
                }
                // An absent key gives null, and an empty value gets its own message, so the two
                // cases stay distinct in the error event.
                String string = optJSONObject.has("device_id") ? optJSONObject.getString("device_id") : null;
                if (string == null) {
                    reportError("missing device_id");
                } else if (string.length() == 0) {
                    reportError("empty device_id");
                } else {
                    this.tracked = true;
                    Logger logger = getLogger();
                    ((DefaultLogger) logger).log("[AdDeviceIdTracker][trackDeviceIdIfNeeded] deviceId=" + string);
                    EventLogger.logEvent(getEventLogger(), "sk_user_amed_data", 0, 0, 0, string, null, 894);
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including a JSONException from getString, leaves with its original
            // type.
            throw rethrow(thrown);
        }
    }

    public final void reportError(String str) {
        // Later errors are dropped once one has been sent.
        if (!this.errorReported) {
            this.errorReported = true;
            Logger logger = getLogger();
            ((DefaultLogger) logger).log("[AdDeviceIdTracker][trackErrorIfNeeded] message=" + str);
            EventLogger.logEvent(getEventLogger(), "sk_amed_data_error", 0, 0, 0, str, null, 894);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
