/*
 * Serializes the store's cached data to JSON, adds the host IP when that JSON is an object, and
 * logs it as an sk_adblock event under the given name.
 */
package pellevan.saykit.core

import com.google.gson.JsonObject

internal class AdblockReportLambda(
    private val owner: JsonStore,
    private val hostIp: String,
    private val name: String,
) {
    suspend operator fun invoke() {
        val delegate = owner.delegate

        // When the cache is null, subject stays null and the event is logged with a null message.
        val subject = owner.cache?.let { data ->
            val tree = delegate.getGson().toJsonTree(data)

            // Attach the host IP when the payload serialized to an object
            tree?.let { element ->
                val extended = element as? JsonObject
                extended?.addProperty(
                    "host_ip",
                    hostIp,
                )
            }

            // The tree is serialized rather than the raw data, so the added host_ip field appears
            // in the output.
            delegate.getGson().toJson(tree)
        }

        Analytics.log(
            logger = owner.delegate.getEventLogger(),
            name = "sk_adblock",
            subject = name,
            message = subject,
        )
    }
}
