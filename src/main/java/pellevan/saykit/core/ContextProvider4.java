/*
 * Interface supplying ad configuration, a logger, analytics and an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider4 {
    AdConfig getAdConfig();
    Logger getLogger();
    Analytics getAnalytics();
    Context getContext();
}
