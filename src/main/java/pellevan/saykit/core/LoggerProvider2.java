/*
 * Contract for any component that hands out a Logger.
 */
package pellevan.saykit.core;

public interface LoggerProvider2 {
    Logger getLogger();
}
