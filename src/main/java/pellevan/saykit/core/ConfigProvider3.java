/*
 * Interface supplying settings, a config source, a logger, analytics and a random provider.
 */
package pellevan.saykit.core;

public interface ConfigProvider3 {
    Settings getSettings();
    ConfigSource2 getConfigSource();
    Logger getLogger();
    Analytics getAnalytics();
    RandomProvider getRandom();
}
