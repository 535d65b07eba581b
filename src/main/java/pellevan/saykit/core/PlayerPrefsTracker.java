/*
 * Measures the player preferences XML file and reports its size. trackSize builds the file path
 * from the shared-preferences directory and the configured preferences name. trackFileSize logs
 * the path and length, then sends an sk_player_prefs metric. The four getters forward to the
 * AppComponent3 given at construction.
 */
package pellevan.saykit.core;

import java.io.File;

public final class PlayerPrefsTracker implements PlayerPrefsTracking, PlayerPrefsDeps {
    public final PlayerPrefsDeps delegate;

    public PlayerPrefsTracker(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final PreferenceNamesSource getPrefs() {
        return this.delegate.getPrefs();
    }

    @Override
    public final Analytics getEventTracker() {
        return this.delegate.getEventTracker();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final FileLocationsSource getFileLocations() {
        return this.delegate.getFileLocations();
    }

    public final void trackFileSize(File file, long j) {
        Logger logger = this.delegate.getLogger();
        ((LogSink) logger).log("[PlayerPrefs][track] file=" + file + ", length=" + j);
        // Reports whole kibibytes by integer division, so 5000 bytes sends 4 and anything under
        // 1024 bytes sends 0.
        Analytics.logMetric$default(this.delegate.getEventTracker(), "sk_player_prefs", (int) (j / 1024L), 0, 0, null, null, 1006);
    }

    public final void trackSize() {
        ((LogSink) this.delegate.getLogger()).log("[PlayerPrefs][trackSize]");
        File file = new File((File) ((FileLocations) this.delegate.getFileLocations()).sharedPrefsDir.getValue(),
                ((PreferenceNames) this.delegate.getPrefs()).playerPrefsName + ".xml");
        // A missing file is reported with length 0 rather than skipped.
        trackFileSize(file, file.exists() ? file.length() : 0L);
    }
}
