/*
 * Grants user consent to the ad SDK. grantConsent logs a consent-mediation tag, then sets
 * AppLovin's global user-consent flag to true once for each entry in the granter list. The logger
 * comes from the store provider.
 */
package pellevan.saykit.core;

import com.applovin.sdk.AppLovinPrivacySettings;

import java.util.Iterator;
import java.util.List;

public final class ConsentGranter implements ConsentSource, StoreProvider {
    public final List granters;
    public final StoreProvider source;

    public ConsentGranter(StoreProvider storeProvider, List list) {
        this.source = storeProvider;
        this.granters = list;
    }

    @Override
    public Logger getLogger() {
        return this.source.getLogger();
    }

    public void grantConsent() {
        ((LogSink) getLogger()).log("[ConsentMediation][grant]");
        Iterator it = this.granters.iterator();
        while (it.hasNext()) {
            ((AppLovinConsentModule) it.next()).getClass();
            AppLovinPrivacySettings.setHasUserConsent(true);
        }
    }
}
