package pellevan.saykit.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** The app update popup's flow: shows the dialog over the current activity and sends each button click. */
class ShowFlowBuilder(
    private val owner: AppUpdateDialog,
    private val title: String,
    private val description: String,
    private val button: String,
) : suspend (ProducerScope<Unit>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Unit>) {
        val activity = owner.activityFlow.currentActivity.filterNotNull().first()
        val dialog = withContext((owner.coroutineContexts as CoroutineContextsImpl).main.value) {
            owner.createDialog(scope.channel, activity, title, description, button).also { it.show() }
        }
        scope.awaitClose { activity.runOnUiThread(dialog::dismiss) }
    }

    companion object {
        /** Sends one click; Java can't call the channel's trySend. */
        @JvmStatic
        fun click(channel: SendChannel<Unit>) {
            channel.trySend(Unit)
        }
    }
}
