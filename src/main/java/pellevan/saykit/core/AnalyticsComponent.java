/*
 * Dependency interface that gives the analytics feature its context, coroutine contexts, current
 * and old analytics databases, error logging, logging and serialization.
 */
package pellevan.saykit.core;

import android.content.Context;

import pellevan.saykit.feature.analytics.database.AnalyticsDatabase;
import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase;

public interface AnalyticsComponent {
    Context getContext();

    CoroutineContexts getCoroutineContexts();

    AnalyticsDatabase getDatabase();

    ErrorLoggerProvider getErrorLoggerProvider();

    Logger getLogger();

    OldAnalyticsDatabase getOldDatabase();

    SerializerProvider getSerializerProvider();
}
