package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import stubs.billing.SayPayServer

/** The SayPay payment of `SayPayPurchaseActivity`: the deep link's parameters and the page to show. */
class PaymentViewModel(val coroutineContexts: CoroutineContexts, savedStateHandle: SavedStateHandle) : ViewModel() {
    val params: Map<String, String> = savedStateHandle.keys().associateWith { savedStateHandle.get<Any?>(it)?.toString().orEmpty() }

    val pageUrl: String = SayPayServer.paymentPage(params)
}
