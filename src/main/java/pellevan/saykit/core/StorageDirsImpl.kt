package pellevan.saykit.core

import android.content.Context
import java.io.File

/** The app's private folders, looked up when first used. */
class StorageDirsImpl(context: Context) : StorageDirs {
    @JvmField
    val filesDir: Lazy<File> = lazy { context.filesDir }
}
