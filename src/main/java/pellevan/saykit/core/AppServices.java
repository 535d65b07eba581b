/*
 * Groups the general services a component receives: utilities, logging, coroutine contexts and a
 * scope, the activity flow, UUID generation and a marker.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.UuidGenerator;

public interface AppServices {
    UtilityHolder getUtilities();

    Logger getLogger();

    CoroutineContexts getCoroutineContexts();

    CoroutineScope getScope();

    ActivityFlow getActivityFlow();

    UuidGenerator getUuidGenerator();

    Marker4 getMarker();
}
