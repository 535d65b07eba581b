/*
 * Supplies a core Logger, the type that LogHelper's methods accept.
 */
package pellevan.saykit.analytics;

import pellevan.saykit.core.Logger;

public interface LoggerProvider {

    Logger getLogger();
}
