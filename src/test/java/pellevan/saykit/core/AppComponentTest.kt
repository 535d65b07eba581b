/*
 * Checks that FileLocations built from ServiceLocator's app component uses the application's files
 * directory and puts shared_prefs beside it as an existing directory.
 */
package pellevan.saykit.core

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppComponentTest {

    @Test
    fun fileLocationsTakenFromTheContainerPutSharedPrefsNextToTheFilesFolder() {
        // Starts the SDK's content provider before ServiceLocator is read.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        val locations = FileLocations(ServiceLocator.appComponent.value)

        val files = locations.filesDir.value as File
        val prefs = locations.sharedPrefsDir.value as File

        assertEquals(ServiceLocator.application.value.filesDir, files)
        assertEquals(File(files.parentFile, "shared_prefs"), prefs)
        assertTrue(prefs.isDirectory)
    }
}
