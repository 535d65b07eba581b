package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * [CrashReporter] on the Crashlytics instance of the default Firebase app.
 */
class CrashlyticsReporter : CrashReporter(FirebaseCrashlytics.getInstance())
