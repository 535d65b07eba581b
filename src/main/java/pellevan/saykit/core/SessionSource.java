/*
 * Declares accessors for the logger and the error logger provider.
 */
package pellevan.saykit.core;

public interface SessionSource
{
    Logger getLogger();

    ErrorLoggerProvider getErrorLoggerProvider();
}
