/*
 * Reports whether the source's id names a directory on disk; a missing path gives false.
 */
package pellevan.saykit.core

import java.io.File

class DirectoryCheckCoroutine(
    private val source: DebugItem
) {
    suspend fun invoke(): Boolean {
        return File(source.id).isDirectory
    }
}
