/*
 * Reads the app set ID and reports it as an sk_app_set_id analytics event. A value sends the ID as
 * data, with 1 for developer scope or 0 for any other scope. An error sends the exception text as
 * details, and a null result sends nothing.
 */
package pellevan.saykit.core

import pellevan.shared.platform.AppSetId
import pellevan.shared.platform.AppSetIdProvider

internal class AppSetIdLogger(private val appSetIdOwner: AppSetIdOwner) {
    suspend fun logAppSetId() {
        val appSetIdProvider: AppSetIdProvider = appSetIdOwner.appComponents.appSetIdProvider
        val result = appSetIdProvider.getValue()
        when (result) {
            is AppSetId.Value -> {
                with(appSetIdOwner.appComponents.analytics) {
                    val isDevScope = result.scope == AppSetId.Scope.Developer
                    sendEvent(name = "sk_app_set_id", value = if (isDevScope) 1L else 0L, data = result.id)
                }
            }
            is AppSetId.Error -> {
                appSetIdOwner.appComponents.analytics.sendEvent(
                    name = "sk_app_set_id",
                    details = result.exception.toString()
                )
            }
            null -> {}
        }
    }
}
