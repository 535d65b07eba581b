package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppServices {
    Logger getLogger();

    CoroutineScope getScope();

    ActivityFlow getActivityFlow();

    Marker4 getMarker();

    CoroutineContexts getCoroutineContexts();
}
