/*
 * Writes Firebase UID log lines through the logger of the AppComponent3 it wraps, and forwards
 * logger and ad manager lookups to that component.
 */
package pellevan.saykit.core;

public final class FirebaseUidLogger implements FirebaseUid, FirebaseUidDependencies {
    public final FirebaseUidDependencies delegate;

    public FirebaseUidLogger(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    /**
     * For ("init", "abc") it logs "[FirebaseUID][init] firebaseUID=abc"; nulls print as the text
     * null, and the logger must be a LogSink or the cast fails.
     */
    public final void logFirebaseUid(String str, String str2) {
        Logger logger = this.delegate.getLogger();
        String message = "[FirebaseUID][" + str + "] firebaseUID=" + str2;
        ((LogSink) logger).log(message);
    }

    @Override
    public final AdManager3 getAdManager3() {
        return this.delegate.getAdManager3();
    }
}
