/*
 * Holds two constant string arrays: the analytics event names that this code base knows, and a
 * two-element array of empty strings.
 */
package pellevan.saykit.core;

public abstract class AnalyticsEvents {

    /**
     * The names are kept in alphabetical order, so a new name belongs at its sorted position.
     */
    public static final String[] eventNames = {"app_start", "bonus_level_completed", "bonus_level_failed",
            "bonus_level_started", "crash_report", "iap_android", "interstitial_imp", "level_completed",
            "level_failed", "level_started", "rewarded_imp", "unity_engine"};

    public static final String[] emptyValues = {"", ""};
}
