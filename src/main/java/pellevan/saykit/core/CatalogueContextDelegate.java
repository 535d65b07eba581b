/*
 * Wraps AppComponent3 as a ServiceProvider2 and CatalogueComponent, forwarding the catalogue
 * manager and Android context getters without caching, so each call reads the component's value at
 * that moment.
 */
package pellevan.saykit.core;

import android.content.Context;

import pellevan.shared.platform.CatalogueManager;

public final class CatalogueContextDelegate implements ServiceProvider2, CatalogueComponent {
    public final CatalogueComponent delegate;

    public CatalogueContextDelegate(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final CatalogueManager getCatalogueManager() {
        return this.delegate.getCatalogueManager();
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }
}
