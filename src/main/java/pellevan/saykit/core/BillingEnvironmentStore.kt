package pellevan.saykit.core

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The payment environments that the billing environment screen offers. */
enum class EnvironmentOption(val value: String) {
    PRODUCTION("production"),
    SANDBOX("sandbox"),
}

/** The payment environment chosen on the debug menu for SayPay and for the web shop, kept in the SDK's preferences (null: none chosen). */
class BillingEnvironmentStore(private val preferences: SharedPreferences) {
    private val environment = MutableStateFlow(preferences.getString(KEY, null))
    private val webShop = MutableStateFlow(preferences.getString(KEY_WEB_SHOP, null))

    fun defaultEnvironment(): StateFlow<String?> = environment

    fun webShopEnvironment(): StateFlow<String?> = webShop

    fun setEnvironment(value: String?) {
        preferences.edit().putString(KEY, value).apply()
        environment.value = value
    }

    fun setWebShopEnvironment(value: String?) {
        preferences.edit().putString(KEY_WEB_SHOP, value).apply()
        webShop.value = value
    }

    private companion object {
        const val KEY = "debug_billing_environment"
        const val KEY_WEB_SHOP = "debug_web_shop_environment"
    }
}
