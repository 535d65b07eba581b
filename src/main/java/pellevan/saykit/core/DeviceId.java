/*
 * A memberless type that DeviceIdImpl implements to hold the device id.
 */
package pellevan.saykit.core;

public interface DeviceId {
}
