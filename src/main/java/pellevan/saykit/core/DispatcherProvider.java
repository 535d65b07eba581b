/*
 * Supplies the coroutine dispatcher set to whichever component implements it.
 */
package pellevan.saykit.core;

public interface DispatcherProvider {
    CoroutineContexts getDispatcher();
}
