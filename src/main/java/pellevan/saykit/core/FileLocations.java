/*
 * Resolves the app's storage directories from the component's Context. Each directory is computed
 * once, on first access, and cached by a Kotlin lazy. The shared-prefs directory is built from the
 * files directory, so asking for it first resolves filesDir.
 */
package pellevan.saykit.core;

import android.content.Context;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FileLocations implements ContextProvider7, ContextSource {

    public final ContextSource delegate;
    public final Lazy externalDir;
    public final Lazy filesDir;
    public final Lazy sharedPrefsDir;

    public FileLocations(AppComponent3 appComponent) {
        this.delegate = appComponent;
        this.externalDir = LazyKt.lazy(() -> resolveExternalDir(this));
        this.filesDir = LazyKt.lazy(() -> resolveFilesDir(this));
        this.sharedPrefsDir = LazyKt.lazy(() -> resolveSharedPrefsDir(this));
    }

    public static final File resolveExternalDir(FileLocations fileLocations) {
        // Passing null asks for the root of the app's external files area; Android returns null
        // when external storage is not available.
        return fileLocations.delegate.getContext().getExternalFilesDir(null);
    }

    public static final File resolveFilesDir(FileLocations fileLocations) {
        return fileLocations.delegate.getContext().getFilesDir();
    }

    // The shared_prefs folder sits next to the app's files folder
    public static final File resolveSharedPrefsDir(FileLocations fileLocations) {
        // Example: a files directory of /data/data/app/files gives /data/data/app/shared_prefs.
        File file = new File(((File) fileLocations.filesDir.getValue()).getParentFile(), "shared_prefs");
        // mkdirs returns false when the folder already exists, and the path is returned in either
        // case.
        file.mkdirs();
        return file;
    }

    @Override
    public final Context getContext() {
        return delegate.getContext();
    }
}
