/*
 * Wraps a fixed Activity and hands it out through the ActivityProvider interface, returning the
 * same instance on every call.
 */
package pellevan.saykit.core;

import android.app.Activity;

public final class ActivityHolder2 implements ActivityProvider {
    public final Activity activity;

    public ActivityHolder2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }
}
