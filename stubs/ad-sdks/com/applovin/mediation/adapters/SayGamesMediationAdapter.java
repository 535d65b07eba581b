// Stand-in for the promo ad service's MAX mediation adapter (outside code, not rebuilt): only its
// static helper that packs a shown creative's id into the extra info that MAX listeners receive.
package com.applovin.mediation.adapters;

import android.os.Bundle;

public class SayGamesMediationAdapter {
    public static Bundle a(SayGamesMediationAdapter adapter, String creativeId) {
        Bundle bundle = new Bundle();
        if (creativeId != null) bundle.putString("creative_id", creativeId);
        return bundle;
    }
}
