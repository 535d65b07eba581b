/*
 * Opens a debug menu screen by handing the chosen item to the activity behind the delegate.
 */
package pellevan.saykit.core;

import pellevan.saykit.feature.debug.DebugMenuActivity;

public interface DebugMenuDelegate {

    static void openScreen(DebugMenuDelegate debugMenuDelegate, DebugMenuItem debugMenuItem) {
        // The delegate must really be a DebugMenuActivity, or this cast throws ClassCastException;
        // null is passed as the second argument to showScreen.
        DebugMenuActivity activity = (DebugMenuActivity) debugMenuDelegate;
        activity.showScreen(debugMenuItem, null);
    }
}
