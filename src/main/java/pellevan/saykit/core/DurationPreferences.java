/*
 * Owns two DurationTrackers, each storing its duration in shared preferences under its own
 * PrefKeys key. Both share the platform clock and coroutine scope. Each tracker's callback logs an
 * event with a decoded name and zero values through the delegate's logger. The class exposes each
 * tracker's state flow, and getLogger forwards to the component passed in.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public final class DurationPreferences implements ConfigSource2, ProviderHolder {
    public final StateFlow firstState;
    public final StateFlow secondState;
    public final DurationTracker firstDuration;
    public final DurationTracker secondDuration;
    public final ProviderHolder delegate;

    public DurationPreferences(AppComponent3 component) {
        // Set before the trackers are built, so their callbacks can reach the logger even if a
        // callback runs during construction.
        delegate = component;

        firstDuration = new DurationTracker(
                new DurationPreference((SharedPreferences) component.sharedPreferences.getValue(), PrefKeys.FIRST_KEY),
                component.platformProvider.getCurrentDuration(),
                (CoroutineScope) component.scope.getValue(),
                () -> {
                    delegate.getLogger().logEvent(StringDecoder.decode(new byte[]{}, 117), 0L, 0L, 0L, null, null, null);
                    return Unit.INSTANCE;
                }
        );

        secondDuration = new DurationTracker(
                new DurationPreference((SharedPreferences) component.sharedPreferences.getValue(), PrefKeys.SECOND_KEY),
                component.platformProvider.getCurrentDuration(),
                (CoroutineScope) component.scope.getValue(),
                () -> {
                    delegate.getLogger().logEvent(StringDecoder.decode(new byte[]{}, 5), 0L, 0L, 0L, null, null, null);
                    return Unit.INSTANCE;
                }
        );

        // Read only after both trackers exist; these fields mirror each tracker's state.
        firstState = firstDuration.state;
        secondState = secondDuration.state;
    }

    @Override
    public Analytics getLogger() {
        return delegate.getLogger();
    }
}
