/*
 * Gives access to the current Android Activity as a provided value.
 */
package pellevan.saykit.analytics;

import android.app.Activity;

public interface ActivityProvider extends ValueProvider {
    Activity getActivity();
}
