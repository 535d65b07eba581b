/*
 * Supplies the user settings object to code that needs it.
 */
package pellevan.saykit.analytics;

public interface SettingsProvider {

    UserSettings getSettings();
}
