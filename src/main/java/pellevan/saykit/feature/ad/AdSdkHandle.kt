/*
 * Provider-neutral ad object: load with a sink, show, destroy; pause and resume default to no-ops.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.view.ViewGroup

interface AdSdkHandle {
    val ready: Boolean

    fun destroy()

    fun load(events: AdSdkEvents?)

    fun pause() {}

    fun resume() {}

    fun show(activity: Activity, container: ViewGroup?, placement: String)
}
