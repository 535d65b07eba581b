package pellevan.saykit.core

import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The client of the sign-in service: it trades the auth code that the login page gives for the
 * service's answer (`{"auth_id": ...}`), sending the game's external ids with it, and keeps the
 * player who is signed in.
 */
class AuthService(
    private val client: OkHttpClient,
    private val settings: LoginSettings,
    private val io: CoroutineContext,
) {
    @Volatile
    private var user: String? = null

    @Volatile
    var externalIds: String? = null

    fun currentUser(): String? = user

    /** The service's answer to [authCode], or null when it can't be had. */
    suspend fun authorize(authCode: String): String? = withContext(io) {
        val body = JsonObject().apply {
            addProperty("code", authCode)
            addProperty("external_ids", externalIds)
        }.toString().toRequestBody("application/json".toMediaType())
        runCatching {
            client.newCall(Request.Builder().url(settings.authUrl).post(body).build()).execute().use {
                if (it.isSuccessful) it.body?.string() else null
            }
        }.getOrNull()
    }

    fun logIn(authId: String) {
        user = authId
    }

    fun logOut() {
        user = null
    }
}
