/*
 * Public facade for the native format that forwards every call to an AdPlacementController. Unlike
 * fullscreen formats, show requires a non-null container. show returns false when nothing is
 * ready, and in that case it also schedules a load.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.view.ViewGroup

/**
 * Native-формат: загрузка, показ в переданный [container] и скрытие по placement.
 */
public class AdNativeController internal constructor(private val controller: AdPlacementController) {

    public fun ready(placement: String): Boolean = controller.isReady(placement)

    public fun load(placement: String) {
        controller.load(placement)
    }

    public fun show(activity: Activity, container: ViewGroup, placement: String): Boolean =
        controller.show(activity, placement, container)

    public fun hide(placement: String) {
        controller.hide(placement)
    }
}
