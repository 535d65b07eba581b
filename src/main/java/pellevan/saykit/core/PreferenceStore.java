/*
 * Stores a counter, a flag and deadline timestamps in SharedPreferences obtained from the app
 * component. The counter and flag use fixed keys decoded at class load, while the deadline methods
 * take the key from the caller. All writes go through apply(), which commits in the background.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public final class PreferenceStore implements CounterStore, PreferenceSource {
    public static final String firstKey = StringDecoder.decode(new byte[]{}, 73);
    public static final String secondKey = StringDecoder.decode(new byte[]{}, 182);
    public static final String counterKey = StringDecoder.decode(new byte[]{}, 202);
    public static final String flagKey = StringDecoder.decode(new byte[]{}, 150);

    public final PreferenceSource source;

    public PreferenceStore(AppComponent3 source) {
        this.source = source;
    }

    @Override
    public SharedPreferences getPreferences() {
        return this.source.getPreferences();
    }

    /**
     * Reads the current count, defaulting to 0, and writes it back plus one, so the first call
     * stores 1.
     */
    public void incrementCounter() {
        SharedPreferences preferences = this.source.getPreferences();
        String key = counterKey;
        int count = preferences.getInt(key, 0);
        SharedPreferences.Editor editor = this.source.getPreferences().edit();
        editor.putInt(key, count + 1);
        editor.apply();
    }

    // Stores a deadline the given number of minutes from now.
    public void setExpiry(String key, int minutes) {
        // The 60000L literal makes the product a long, so large minute counts do not overflow int;
        // for example, 5 minutes stores now + 300000 ms, and a negative value stores a time
        // already past.
        long deadline = minutes * 60000L + System.currentTimeMillis();
        SharedPreferences.Editor editor = this.source.getPreferences().edit();
        editor.putLong(key, deadline);
        editor.apply();
    }

    public void setFlag(boolean value) {
        SharedPreferences.Editor editor = this.source.getPreferences().edit();
        editor.putBoolean(flagKey, value);
        editor.apply();
    }

    // True while the stored deadline has not passed yet.
    public boolean isActive(String key) {
        // A missing key reads as 0, which is always in the past, so the result is false.
        return this.source.getPreferences().getLong(key, 0L) > System.currentTimeMillis();
    }

    /**
     * Resets the counter to 0 rather than removing the key.
     */
    public void resetCounter() {
        SharedPreferences.Editor editor = this.source.getPreferences().edit();
        editor.putInt(counterKey, 0);
        editor.apply();
    }
}
