package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;

/** Firebase Analytics as the SDK uses it ([FirebaseTracker]). */
public interface FirebaseAnalyticsService {

    void logEvent(String name, EventParams eventArgsBuilder);

    void fetchAppInstanceId(Function1 onSuccess, Function1 onFailure);
}
