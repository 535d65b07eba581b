/*
 * Tracks connectivity as a StateFlow. The first value is whether the system has an active network
 * at construction. The default-network callback registered in init replaces it whenever a network
 * is gained or lost.
 */
package pellevan.saykit.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the device has a connection now, as the system reports it. */
class NetworkState(context: Context) {
    /**
     * Status has no equals of its own, so each new Status counts as a change. Collectors can
     * therefore see the same true or false value twice in a row.
     */
    class Status(val isAvailable: Boolean)

    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val mutableState = MutableStateFlow(Status(connectivity.activeNetwork != null))

    val state: StateFlow<Status> = mutableState

    init {
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                mutableState.value = Status(true)
            }

            override fun onLost(network: Network) {
                mutableState.value = Status(false)
            }
        })
    }
}
