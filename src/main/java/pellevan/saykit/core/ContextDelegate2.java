/*
 * Supplies an Android Context by forwarding each request to the app component it was built with.
 */
package pellevan.saykit.core;

import android.content.Context;

public final class ContextDelegate2 implements ContextProvider8, ContextSource2 {

    public final ContextSource2 delegate;

    public ContextDelegate2(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    public final Context getContext() {
        return delegate.getContext();
    }
}
