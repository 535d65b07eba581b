package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

/** Builds a flow action that calls [BaseAd.loadWith] with [value]. */
internal fun <T> loadAction(ad: BaseAd, value: Any?): suspend FlowCollector<T>.() -> Unit = {
    ad.loadWith(value)
}
