/*
 * Adds or removes a dynamic launcher shortcut, depending on the enabled flag. The shortcut opens
 * an activity with a support extra. Afterwards it signals through the owner that this step is
 * done.
 */
package pellevan.saykit.core

import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import pellevan.saykit.R

internal class SupportShortcutSetup(
    private val owner: DelegatingContext,
    private val enabled: Boolean
) {
    suspend fun execute() {
        val result = runCatching {
            if (enabled) {
                // Class.forName throws if the activity class is missing, and runCatching turns
                // that into a logged failure.
                val intent = Intent(owner.delegate.context, Class.forName("by.pellevan.SayKitActivity"))
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("saykit.shortcut.support", true)

                val shortcut = ShortcutInfoCompat.Builder(owner.delegate.context, "saykit.shortcut.support")
                    .setIcon(IconCompat.createWithResource(owner.delegate.context, R.drawable.sk_shortcut_support))
                    .setShortLabel(owner.delegate.context.getString(R.string.sk_shortcut_support_short))
                    .setIntent(intent)
                    .build()

                // pushDynamicShortcut reports false without throwing, so that case is logged on
                // its own.
                val ok = ShortcutManagerCompat.pushDynamicShortcut(owner.delegate.context, shortcut)
                if (!ok) {
                    LogUtils.log(owner.delegate.logger, "SupportShortcutManager", "init", "Shortcut push failed")
                }
            } else {
                // When disabled, the shortcut with the same id is removed, including one pushed by
                // an earlier run.
                ShortcutManagerCompat.removeDynamicShortcuts(
                    owner.delegate.context,
                    listOf("saykit.shortcut.support")
                )
            }
        }

        result.onFailure {
            LogUtils.log(owner.delegate.logger, TAG, "init", throwable = it)
        }

        // This is emitted after both success and failure, so anything waiting on loading is
        // released either way.
        owner.loading.emit(true)
    }

    companion object {
        private const val TAG = "SupportShortcutManager"
    }
}
