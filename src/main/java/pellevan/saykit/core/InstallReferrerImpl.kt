/*
 * Reads the app's install referrer from Google Play's install referrer service. A stored value is
 * reused when the object is built. Otherwise a connection is opened, and an OK response writes the
 * referrer to the preferences and then to the field.
 */
package pellevan.saykit.core

import android.content.Context
import android.content.SharedPreferences
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * The install referrer of the app, read once from Google Play's install referrer service and
 * stored; null until the service has given it.
 */
class InstallReferrerImpl(context: Context, preferences: SharedPreferences, private val logger: LogSink) :
    InstallReferrerSource {
    private val stored = StringPreference(preferences, "install_referrer")

    /**
     * Stays null after a non-OK response or a thrown exception, so the next instance built tries
     * the service again.
     */
    @JvmField
    @Volatile
    var installReferrer: String? = stored.value

    init {
        if (installReferrer == null) fetch(InstallReferrerClient.newBuilder(context).build())
    }

    private fun fetch(client: InstallReferrerClient) {
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        val referrer = client.installReferrer.installReferrer
                        stored.set(referrer)
                        installReferrer = referrer
                    }
                    logger.log("[InstallReferrer] response=$responseCode referrer=$installReferrer")
                } catch (e: Exception) {
                    logger.error("[InstallReferrer] failed", e)
                } finally {
                    // Ends the connection in every case, including after an exception, so the
                    // client is not left connected.
                    client.endConnection()
                }
            }

            override fun onInstallReferrerServiceDisconnected() {}
        })
    }
}
