package pellevan.saykit.feature.offerwall

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import pellevan.saykit.core.ServiceLocator

/** The offer page of the placement that opened the offerwall (the `placement` extra). */
class OfferwallViewModel(handle: SavedStateHandle) : ViewModel() {
    val url: String = Uri.parse(ServiceLocator.offerwallContext.value.configProvider.config.offerwallUrl)
        .buildUpon()
        .appendQueryParameter("placement", handle.get<String>("placement"))
        .build()
        .toString()
}
