package pellevan.saykit.core

import java.util.UUID
import kotlin.time.Duration

/** The id of one ad request, new for each. */
class AdRequestId(val value: String = UUID.randomUUID().toString())

/** One ad request: its id, the network that serves it, its attempt, ad unit and load time. */
class AdRequestConfig(
    val id: AdRequestId,
    val network: LabeledValue,
    val attempt: Int,
    val adUnitId: String?,
    val loadTime: Duration,
)
