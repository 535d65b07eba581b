/*
 * Records two shows at different levels and reads them back both from the SDK's caps provider and
 * from a new `ShowLimitStore` built on the same app component. The session scope is kept only by
 * the instance that recorded the show, while the local scope is seen by the new one as well.
 */
package pellevan.saykit.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShowLimitStoreTest {

    @Test
    fun showsAreCappedPerRunAndAcrossRunsAndARewardedInterstitialCountsAsRewarded() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        val caps = ServiceLocator.capsProvider.value
        val storage = ServiceLocator.storage.value

        storage.level = 3
        // The second type is the one the show is counted under, so the interstitial shown at level
        // 5 counts as rewarded.
        caps.recordShow(AdType.Interstitial, AdType.Interstitial)
        storage.level = 5
        caps.recordShow(AdType.Interstitial, AdType.Rewarded)

        assertNotNull(caps.getShowTime(AdType.Interstitial))
        assertEquals(3, caps.getShowLevel(AdType.Interstitial, CapScope.Session))
        assertEquals(5, caps.getShowLevel(AdType.Rewarded, CapScope.Session))

        // A new store on the same app component plays the part of the next run: it starts with no
        // session values.
        val nextRun = ShowLimitStore(ServiceLocator.appComponent.value)
        assertNull(nextRun.getShowTime(AdType.Rewarded))
        assertNull(nextRun.getShowLevel(AdType.Interstitial, CapScope.Session))
        assertEquals(3, nextRun.getShowLevel(AdType.Interstitial, CapScope.Local))
        assertEquals(5, nextRun.getShowLevel(AdType.Rewarded, CapScope.Local))
    }
}
