/*
 * Interface exposing CoroutineContexts and an ActivityFlow for remote configuration.
 */
package pellevan.saykit.core;

public interface ConfigSource3 {
    CoroutineContexts getConfig();

    ActivityFlow getRemoteConfig();
}
