/*
 * A memberless type that ExperimentDeviceIdImpl implements for the stored id.
 */
package pellevan.saykit.core;

public interface ExperimentDeviceId {
}
