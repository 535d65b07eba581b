/*
 * showIfNeeded returns at once when the config flag is off. Otherwise it shows the dialog with
 * three localized strings and suspends while it collects the dialog's click flow, handing each
 * click to UpdateClickCollector.
 */
package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.flow.Flow
import pellevan.saykit.R

/**
 * Shows the app update popup when the remote config asks for it (`show_app_update_popup`); its
 * button opens the game's store page ([UpdateClickCollector]).
 */
class AppUpdateManager(@JvmField val host: Host) {
    interface Host {
        fun getLogger(): Logger

        fun getAnalytics(): Analytics

        fun getStoreLinks(): StoreLinksProvider

        fun getSdkConfig(): SdkConfig

        fun getUpdateService(): UpdateServiceApi

        fun getDialog(): AppUpdateDialog

        fun getContext(): Context
    }

    suspend fun showIfNeeded() {
        if (!RemoteConfigStore.config.params.isShowAppUpdatePopup) return
        val resources = host.getContext().resources
        // The dialog's result is cast to a Flow without a check, so any other type fails here with
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val clicks = host.getDialog().show(
            resources.getString(R.string.sk_app_update_title),
            resources.getString(R.string.sk_app_update_description),
            resources.getString(R.string.sk_app_update_button),
        ) as Flow<Any?>
        // Suspends the caller until the dialog's flow completes.
        clicks.collect(UpdateClickCollector(this))
    }
}
