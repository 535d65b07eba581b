package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.flow.FlowCollector

/** Passes through only null activities; non-null ones are dropped. */
internal class ActivityFilterCollector(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value as Activity? == null) downstream.emit(value)
    }
}
