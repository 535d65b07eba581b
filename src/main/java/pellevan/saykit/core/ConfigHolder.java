/*
 * Holds a mutable StoredConfig and an enabled flag with no logic; they start as null and false.
 */
package pellevan.saykit.core;

public final class ConfigHolder implements ConfigStore {
    public StoredConfig config;
    public boolean enabled;
}
