/*
 * Supplies a CoroutineContexts object through its single method.
 */
package pellevan.saykit.core;

public interface Provider {
    CoroutineContexts getCoroutineContexts();
}
