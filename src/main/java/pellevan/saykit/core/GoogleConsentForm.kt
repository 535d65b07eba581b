/*
 * Wraps a UMP consent form; toString prints a fixed text instead of the form itself.
 */
package pellevan.saykit.core

import com.google.android.ump.ConsentForm

data class GoogleConsentForm(val form: ConsentForm) {

    override fun toString(): String = "GoogleConsentForm(form=ConsentForm)"
}
