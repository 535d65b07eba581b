package pellevan.saykit.identity

import android.Manifest
import android.net.Uri
import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AttributionResponseData
import com.adjust.sdk.IActivityHandler
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.SayKit
import pellevan.saykit.core.AttributionState
import pellevan.saykit.core.ServiceLocator

/** The Adjust start, through the part `ServiceLocator` creates, on the real Adjust SDK. */
@RunWith(RobolectricTestRunner::class)
class AdjustTest {
    @Test
    fun adjustReportsTheAttributionAndTheDeferredDeepLink() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        // A device grants the manifest's INTERNET permission at install; Robolectric grants none by itself.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // The app id and client token that the game's manifest gives on a device.
        FacebookSdk.setApplicationId("100")
        FacebookSdk.setClientToken("token")
        val links = mutableListOf<String>()
        SayKit.Callbacks.setDeepLinkReceivedCallback { links.add(it) }
        // Keeps the SDK's packages on the device: no request goes to Adjust's servers from a test.
        Adjust.switchToOfflineMode()
        ServiceLocator.adjustTracker.value.initialize("abcdefghijkl")
        assertTrue(ServiceLocator.clock.value.isAdjustInitialized.value)
        assertTrue(FacebookSdk.isInitialized())

        // The game comes to the foreground (the SDK's first session), then Adjust's attribution server
        // answers: the answer is handed to the SDK as its attribution handler does.
        Adjust.onResume()
        shadowOf(Looper.getMainLooper()).idle()
        val handler = Adjust.getDefaultInstance().javaClass.getDeclaredField("activityHandler")
            .apply { isAccessible = true }.get(Adjust.getDefaultInstance()) as IActivityHandler
        assertEquals(SayKit.RuntimeInfo.getDeviceId(), handler.adjustConfig.externalDeviceId)
        handler.setAskingAttribution(false)
        handler.launchAttributionResponseTasks(AttributionResponseData().apply {
            attribution = AdjustAttribution().apply { campaign = "c2"; creative = "k2" }
            deeplink = Uri.parse("game://deferred")
        })
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && (AttributionState.current() == null || links.isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("c2", AttributionState.current()?.campaign)
        assertEquals(listOf("game://deferred"), links)
    }
}
