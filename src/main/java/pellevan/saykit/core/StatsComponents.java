/*
 * Declares getters for coroutine contexts and a ServiceBundle2.
 */
package pellevan.saykit.core;

public interface StatsComponents {
    CoroutineContexts getDispatchers();
    ServiceBundle2 getServiceBundle();
}
