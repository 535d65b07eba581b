package pellevan.saykit.core;

/** Where PlaytimeReporter adds up the ads' revenue for Facebook: its preference key and the sum so far. */
public final class PlaytimeKeys {
    public static final String key = "SAYKIT_FB_ADS_REVENUE";
    public static float accumulated = ServiceLocator.preferences.getValue().getFloat(key, 0f);
}
