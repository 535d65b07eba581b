/*
 * Supplies the event logger that analytics code sends its events through.
 */
package pellevan.saykit.analytics;

public interface EventLoggerHolder {

    EventLogger getEventLogger();
}
