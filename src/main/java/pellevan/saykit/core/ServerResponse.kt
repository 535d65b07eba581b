/*
 * A response that holds both the parsed server payload and its raw JSON text.
 */
package pellevan.saykit.core

internal data class ServerResponse(
    val parsed: ServerPayload,
    val json: String,
) : ResponseBase()
