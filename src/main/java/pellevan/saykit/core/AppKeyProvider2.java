/*
 * Satisfies AppKeyService by forwarding getAppKey to the AppComponent3 passed in, which is held as
 * its AppKeyDeps view.
 */
package pellevan.saykit.core;

public final class AppKeyProvider2 implements AppKeyService, AppKeyDeps {
    public final AppKeyDeps delegate;

    public AppKeyProvider2(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final AppKey getAppKey() {
        return this.delegate.getAppKey();
    }
}
