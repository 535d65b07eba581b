// Stand-in for UMP's consent form (see UserMessagingPlatform): shown, it is answered at once with the
// answer the test set, and dismissed.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissed) {
        information.answer(UserMessagingPlatform.userConsents);
        dismissed.onConsentFormDismissed(null);
    }
}
