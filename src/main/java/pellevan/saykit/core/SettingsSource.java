/*
 * Interface with no members, used as the flags type in AppEnvironment and AppServices2.
 */
package pellevan.saykit.core;

public interface SettingsSource {
}
