// Stand-in for Google's User Messaging Platform (com.google.android.ump), the consent form service,
// which no registry here serves. Only the members the SDK calls. The user it plays has given no
// consent until a test calls setUserConsents(true); the form then writes that answer where UMP keeps
// it (the IAB TCF keys in the app's default preferences).
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    static volatile boolean userConsents;

    private UserMessagingPlatform() {}

    /** What the user answers in the next form. */
    public static void setUserConsents(boolean consents) {
        userConsents = consents;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        success.onConsentFormLoadSuccess(new ConsentForm(getConsentInformation(context)));
    }
}
