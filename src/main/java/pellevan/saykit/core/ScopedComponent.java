/*
 * Provides a coroutine scope together with analytics and error logger settings.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ScopedComponent {
    CoroutineScope getScope();
    Analytics getAnalytics();
    ErrorLoggerProvider getSettings();
}
