/*
 * Checks that `UriQueryParams.parse` returns every query parameter in URI order, mapping a
 * parameter with no value to an empty string.
 */
package pellevan.saykit.core

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UriQueryParamsTest {

    @Test
    fun readsEveryQueryParameterInOrderWithEmptyForBlank() {
        val uri = Uri.parse("saykit://open?screen=shop&item=42&flag=")

        val params = UriQueryParams.parse(uri)

        // Comparing the key list, and not only the map, proves the order is kept.
        assertEquals(listOf("screen", "item", "flag"), params.keys.toList())
        assertEquals(mapOf("screen" to "shop", "item" to "42", "flag" to ""), params)
    }
}
