/*
 * Supplies an Android Context together with a CatalogueManager to code that needs both.
 */
package pellevan.saykit.core;

import android.content.Context;

import pellevan.shared.platform.CatalogueManager;

public interface CatalogueHost {
    Context getContext();

    CatalogueManager getCatalogueManager();
}
