/*
 * Exposes a session state flow taken from AppComponent3, and forwards analytics and ad manager
 * lookups to that same component.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SessionStateHolder implements UserStateFlow, SessionStateDependencies {
    public final SessionStateDependencies delegate;
    public final MutableStateFlow state;

    public SessionStateHolder(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
        // Reading the lazy here forces the ad manager to initialise as soon as this holder is
        // built; its value must be a SessionState.
        this.state = ((SessionState) appComponent3.adManager3Lazy.getValue()).state;
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final AdManager3 getAdManager3() {
        return this.delegate.getAdManager3();
    }
}
