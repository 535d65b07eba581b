package pellevan.saykit.core;

import android.content.Context;

public interface OpenerDependencies {
    Logger getLogger();

    Analytics getAnalytics();

    ErrorLoggerProvider getErrorReporter();

    Context getContext();
}
