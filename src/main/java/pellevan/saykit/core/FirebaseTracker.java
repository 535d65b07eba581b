/*
 * Wraps Firebase Analytics. The constructor initializes the Firebase app for the component's
 * application and keeps its analytics instance. logEvent converts optional params to a Bundle, and
 * fetchAppInstanceId bridges the asynchronous Task to two Kotlin callbacks. At most one of the two
 * callbacks runs for each fetch, once the task finishes.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pellevan.shared.util.StringKt;

public final class FirebaseTracker implements FirebaseAnalyticsService {
    public final FirebaseAnalytics analytics;

    public FirebaseTracker(AppComponent3 appComponent) {
        // The app is initialized before getInstance so the analytics instance has a default
        // Firebase app. The application value is read twice.
        FirebaseApp.initializeApp(appComponent.application.getValue());
        this.analytics = FirebaseAnalytics.getInstance(appComponent.application.getValue());
    }

    public static final Unit deliverId(Function1 onSuccess, String id) {
        // The id passes through getTrimOrNullIfBlank before reaching onSuccess, so onSuccess can
        // receive null.
        onSuccess.invoke(StringKt.getTrimOrNullIfBlank(id));
        return Unit.INSTANCE;
    }

    public static final void deliverFailure(Function1 onFailure, Exception e) {
        onFailure.invoke(e);
    }

    public static final void deliverResult(Function1 handler, Object result) {
        handler.invoke(result);
    }

    @Override
    public void logEvent(String name, EventParams eventArgsBuilder) {
        // With no params, the event is logged with a null bundle, meaning no parameters.
        Bundle bundle = eventArgsBuilder != null ? eventArgsBuilder.toBundle() : null;
        this.analytics.logEvent(name, bundle);
    }

    @Override
    public void fetchAppInstanceId(Function1 onSuccess, Function1 onFailure) {
        Task appInstanceId = this.analytics.getAppInstanceId();
        appInstanceId.addOnFailureListener(e -> deliverFailure(onFailure, e));
        Function1 idHandler = (Function1<String, Unit>) id -> deliverId(onSuccess, id);
        // The raw Task result goes through idHandler, so the success callback receives the
        // processed id rather than the raw string.
        appInstanceId.addOnSuccessListener(result -> deliverResult(idHandler, result));
    }
}
