/*
 * Lists what the support service needs: utilities, logging, coroutine contexts and scope, the
 * activity flow and a uuid generator.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.UuidGenerator;

public interface SupportServiceDependencies {
    UtilityHolder getUtilityHolder();

    Logger getLogger();

    CoroutineContexts getCoroutineContexts();

    CoroutineScope getScope();

    ActivityFlow getStorage();

    UuidGenerator getUuidGenerator();
}
