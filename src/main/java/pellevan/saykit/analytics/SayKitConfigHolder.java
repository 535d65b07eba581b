/*
 * Holds a replaceable SayKitConfig that starts from fixed defaults, with its ten boolean arguments
 * false.
 */
package pellevan.saykit.analytics;

import pellevan.saykit.SayKitConfig;

public final class SayKitConfigHolder implements ConfigHolder {
    public SayKitConfig config = new SayKitConfig(false, false, false, false, false, false, false, false, false, false, 0, 2047, null);
}
