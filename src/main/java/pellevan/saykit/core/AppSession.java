/*
 * Starts a new app session when constructed. It makes an upper-case random UUID the session id and
 * derives the session number from the stored last number. It then tags crash reports with the id
 * and writes id and number back to shared preferences, so the next session continues the count.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

import pellevan.saykit.platform.CrashReporter;

public final class AppSession implements SessionHook
{
    public final String id;
    public final int number;

    public AppSession(AppComponent component)
    {
        String uuid = UUID.randomUUID().toString();
        String appSessionId = uuid.toUpperCase(Locale.ROOT);

        appSessionId.getClass();

        this.id = appSessionId;

        SessionPrefsHolder sessionPrefsHolder = (SessionPrefsHolder)component.sessionPrefs.getValue();
        SessionPrefs sessionPrefs = (SessionPrefs)sessionPrefsHolder;
        Integer lastNumber = sessionPrefs.lastNumber;
        int number;

        if (lastNumber != null)
        {
           number = lastNumber.intValue();
        } else
        {
            number = 0;
        }

        // A missing stored number counts as 0, so the first session is 1; a stored 7 gives 8.
        int appSessionNumber = number + 1;
        this.number = appSessionNumber;

        ErrorLoggerProvider errorLoggerProvider = (ErrorLoggerProvider)component.errorLoggerProvider.getValue();
        CrashReporter crashReporter = (CrashReporter)errorLoggerProvider;
        // Set before the preferences write, so crashes after this point carry the new session id.
        crashReporter.crashlytics.setCustomKey("app_session", this.id);

        SessionPrefsHolder component2 = (SessionPrefsHolder)component.sessionPrefs.getValue();
        SessionPrefs sessionPrefs2 = (SessionPrefs)component2;
        SharedPreferences.Editor editor = sessionPrefs2.context.getSharedPreferences().edit();
        editor.putString("SAYKIT_LAST_APP_SESSION", this.id);
        editor.putInt("SAYKIT_LAST_APP_SESSION_NUMBER", appSessionNumber);
        // apply() queues the write in the background, so the constructor does not wait for disk.
        editor.apply();
    }
}
