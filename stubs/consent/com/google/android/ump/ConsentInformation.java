// Stand-in for UMP's consent information (see UserMessagingPlatform): consent is required until the
// form has been answered; reset() asks again.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private final SharedPreferences preferences;
    private int status = ConsentStatus.UNKNOWN;

    ConsentInformation(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Status comes from the stored TCF key alone and success fires at once, where UMP asks its
        // server and can report NOT_REQUIRED.
        status = preferences.contains(PURPOSE_CONSENTS) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return status;
    }

    public void reset() {
        preferences.edit().remove(PURPOSE_CONSENTS).apply();
        status = ConsentStatus.UNKNOWN;
    }

    void answer(boolean consents) {
        preferences.edit().putString(PURPOSE_CONSENTS, consents ? "1111111111" : "0000000000").apply();
        status = ConsentStatus.OBTAINED;
    }
}
