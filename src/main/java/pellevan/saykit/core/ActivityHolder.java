/*
 * Wraps one Activity given at construction and returns that same reference through the
 * ActivityProvider interface.
 */
package pellevan.saykit.core;

import android.app.Activity;

public final class ActivityHolder implements ActivityProvider {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }
}
