/*
 * Interface exposing a CoroutineContexts value through getConfig.
 */
package pellevan.saykit.core;

public interface ConfigProvider4 {
    CoroutineContexts getConfig();
}
