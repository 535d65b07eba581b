package pellevan.saykit.core

import java.io.File

/** The SDK's folders; the remote config files live in [configDir]. */
class DirectoriesImpl(private val provider: DirectoryProvider) {
    val configDir: File
        get() = provider.dir.value as File
}
