/*
 * Settles the device id once, at construction, by reconciling the id held in SharedAnalyticsState
 * with the DeviceIdManager. When shared state has no id, the manager's value is logged and written
 * into shared state through AnalyticsPreferences.setDeviceId. Otherwise the shared id wins and is
 * pushed into the manager. Either way the result is kept in the final deviceId field.
 */
package pellevan.saykit.analytics;

import pellevan.shared.manager.DeviceIdManager;

public final class DeviceIdProvider implements DeviceIdService, DeviceIdDependencies {
    public final String deviceId;
    public final DeviceIdDependencies delegate;

    public DeviceIdProvider(AppContainer container) {
        this.delegate = container;
        this.deviceId = loadDeviceId();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final AnalyticsStore getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final DeviceIdManager getDeviceIdManager() {
        return this.delegate.getDeviceIdManager();
    }

    public final String loadDeviceId() {
        getAnalytics();
        String loadDeviceId;
        synchronized (SharedAnalyticsState.INSTANCE) {
            loadDeviceId = SharedAnalyticsState.deviceId;
        }
        if (loadDeviceId == null) {
            String value = getDeviceIdManager().getValue();
            Logger logger = getLogger();
            ((DefaultLogger) logger).log("[DeviceId] deviceId=" + value);
            ((AnalyticsPreferences) getAnalytics()).setDeviceId(value);
            return value;
        }
        Logger logger = getLogger();
        ((DefaultLogger) logger).log("[DeviceId] currentDeviceId=" + loadDeviceId);
        getDeviceIdManager().setValue(loadDeviceId);
        return loadDeviceId;
    }
}
