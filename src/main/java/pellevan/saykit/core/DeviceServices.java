package pellevan.saykit.core;

import pellevan.shared.manager.DeviceIdManager;

/**
 * Supplies device-related code with the device ID manager, ad manager and logger.
 */
public interface DeviceServices {

    Logger getLogger();

    DeviceIdManager getDeviceIdManager();

    AdManager3 getAdManager();
}
