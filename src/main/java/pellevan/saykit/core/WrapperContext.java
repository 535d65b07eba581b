/*
 * Declares accessors for the Android Context, a CoroutineScope and analytics.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface WrapperContext {

    Context getContext();

    CoroutineScope getScope();
    Analytics getAnalytics();
}
