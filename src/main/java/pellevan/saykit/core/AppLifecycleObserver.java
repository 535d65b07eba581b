/*
 * Mirrors whether the app is in the foreground into the host's visible state. On start it logs and
 * sets true, and on stop it logs and sets false.
 */
package pellevan.saykit.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AppLifecycleObserver implements DefaultLifecycleObserver {

    public final AppLifecycleHost host;

    public AppLifecycleObserver(final AppLifecycleHost host) {
        this.host = host;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        ((LogSink) this.host.services.getLogger()).log("[ApplicationLifecycle][onStart]");
        // The host's logger must be a LogSink or the cast before this line throws
        // ClassCastException, and then the state is not updated.
        this.host.visibleState.setValue(true);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        ((LogSink) this.host.services.getLogger()).log("[ApplicationLifecycle][onStop]");
        this.host.visibleState.setValue(false);
    }
}
