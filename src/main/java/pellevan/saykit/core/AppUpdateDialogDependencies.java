/*
 * Gives the app update dialog its logger, coroutine contexts and activity flow.
 */
package pellevan.saykit.core;

public interface AppUpdateDialogDependencies {
    Logger getLogger();

    CoroutineContexts getCoroutineContexts();

    ActivityFlow getActivityFlow();
}
