/*
 * Wraps an activity's window callback so that each touch passes through handleTouch. handleTouch
 * counts quick taps in a SessionState and opens the debug menu on the third one. The coroutine
 * scope and event bus come from the wrapped app component.
 */
package pellevan.saykit.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class TripleTapInstaller implements TouchSource, TouchDelegate {

    public final TouchDelegate delegate;

    public TripleTapInstaller(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    public final CoroutineScope getCoroutineScope() {
        return this.delegate.getCoroutineScope();
    }

    @Override
    public final ActivityFlow getEventBus() {
        return this.delegate.getEventBus();
    }

    public static void installTouchListener(Activity activity, SessionState sessionState) {
        // The existing callback is handed to the wrapper rather than discarded.
        Window.Callback callback = activity.getWindow().getCallback();
        activity.getWindow().setCallback(new TouchWindowCallback(callback, (Function1<MotionEvent, Unit>) event -> handleTouch(sessionState, event)));
    }

    // Three taps within 500 ms of each other open the debug menu
    public static final Unit handleTouch(SessionState sessionState, MotionEvent motionEvent) {
        // Only ACTION_DOWN (value 0) is counted, so one press makes one tap, whatever move and up
        // events follow it.
        if (motionEvent.getActionMasked() == 0) {
            long eventTime = motionEvent.getEventTime();
            int i = sessionState.retryCount;
            // Example: presses at 0, 300 and 700 ms give counts 1, 2 and 3 and open the menu.
            // Presses at 0 and 600 ms give 1 and then 1 again, because the 600 ms gap is over 500.
            sessionState.retryCount = (i > 0 && eventTime - sessionState.lastTimestamp <= 500) ? i + 1 : 1;
            sessionState.lastTimestamp = eventTime;
            if (sessionState.retryCount >= 3) {
                // Resets the count to zero, so the next press starts over at 1.
                sessionState.retryCount = 0;
                BindConfigManager.showDebugMenu(sessionState.client.host, sessionState.client.port);
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
