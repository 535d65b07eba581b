/*
 * Drives the SDK's debug features through the public SayKit.Debug calls and the debug menu
 * activity under Robolectric. Before each test, the SDK's provider is created and the events host
 * is pointed at one local EventsServer shared by the class. Events are batched one at a time, so
 * each tracked event is sent on its own. Menu screens are read by idling the main looper until the
 * menu's RecyclerView has laid out rows. The waits are bounded by wall-clock timeouts, because the
 * lists come from background work.
 */
package pellevan.saykit.feature.debug

import android.os.Build
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import by.pellevan.SayKitActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import pellevan.saykit.core.ActivityHolderImpl
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.DebugLogsViewModel
import pellevan.saykit.core.DebugMenuImpl
import pellevan.saykit.core.DebugMenuItem
import pellevan.saykit.core.LogSink
import pellevan.saykit.core.LogUtils
import pellevan.saykit.core.SearchChanged
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.SettingsViewModelFactory
import pellevan.saykit.core.requestUnityDebugMenu
import pellevan.saykit.R
import pellevan.saykit.SayKit
import pellevan.saykit.settle
import pellevan.saykit.onMain
import pellevan.stubs.EventsServer

/** The debug menu and `SayKit.Debug`, through `SayKit`. */
@RunWith(RobolectricTestRunner::class)
class DebugTest {
    companion object {
        /**
         * One server serves the whole class and starts lazily on its first use in startTheSdk.
         * Events from earlier tests stay in it.
         */
        val server by lazy { EventsServer() }
    }

    /**
     * Reads the menu through the locator on each use. The cast fails if the locator holds another
     * debug menu implementation.
     */
    private val debugMenu get() = ServiceLocator.sharedModule.value.debugMenu.value as DebugMenuImpl

    @Before
    fun startTheSdk() {
        // Acquiring the provider client makes Robolectric create the SDK's provider, as Android
        // would when the app starts.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        ServiceLocator.eventsHost = server.url()
        // A threshold of 1 and a half-second timer send each event to the server almost at once.
        ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
        // The game analytics' sending, as init starts it (init itself is left to StartTest).
        runBlocking { ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.eventsHandler.value.init() }.join() }
    }

    @Test
    fun overrideTrackLevelShowsInTheNextEvent() {
        SayKit.Debug.overrideTrackLevel(7)
        settle()
        SayKit.trackEvent("after_override")
        // Polls the server every 20 ms for up to 20 s, because events are sent from a background
        // scope.
        val end = System.currentTimeMillis() + 20_000
        while (server.events().none { it.get("event").asString == "after_override" } && System.currentTimeMillis() < end) Thread.sleep(20)
        // last picks the newest matching event, because the shared server keeps every event it has
        // received.
        assertEquals(7, server.events().last { it.get("event").asString == "after_override" }.get("level").asInt)
    }

    @Test
    fun setLogsEnabledFalseStopsTheLogLines() {
        val logger = ServiceLocator.logger.value as LogSink
        // The logger's flag is shared SDK state. It is saved here and restored below, so other
        // tests keep what they had.
        val wasEnabled = logger.enabled
        logger.enabled = true
        // 'before' is logged while the sink is enabled, so it must appear in ShadowLog under the
        // sink's tag.
        LogUtils.log(logger, "Test", null, "before")
        SayKit.Debug.setLogsEnabled(false)
        settle()
        LogUtils.log(logger, "Test", null, "after")
        logger.enabled = wasEnabled
        val lines = ShadowLog.getLogsForTag(LogSink.tag).map { it.msg }
        assertTrue(lines.any { it.endsWith("before") })
        assertTrue(lines.none { it.endsWith("after") })
    }

    @Test
    fun fpsLogAppearsOnTheFpsScreenOnceItHasStarted() {
        // This line is logged before any logs screen exists. The assertion below expects only
        // "60", so lines from before the view model was created are not shown.
        SayKit.Debug.fpsLog("30")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = ViewModelProvider(activity, SettingsViewModelFactory())[DebugLogsViewModel::class.java]
        SayKit.Debug.fpsLog("60")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("60"), screen.items.value.map { it.title })
        // The screen's search keeps the rows that hold the query.
        SayKit.Debug.fpsLog("45")
        // The query starts with a space, yet "45" is kept, so the search ignores that space. "60"
        // holds no 4 and is dropped.
        screen.onItem(SearchChanged(" 4"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("45"), screen.filteredItems.value.map { it.title })
    }

    @Test
    fun unityDebugMenuRequestsReachTheirCollector() = runBlocking {
        // UNDISPATCHED runs the collector up to its first suspension on this thread. It is
        // therefore listening before the request is sent and cannot miss it.
        val request = async(start = CoroutineStart.UNDISPATCHED) { SayKit.Debug.getOpenUnityDebugMenuRequest().first() }
        debugMenu.requestUnityDebugMenu()
        // The request carries no payload, so receiving Unit is the proof that it arrived.
        assertEquals(Unit, request.await())
    }

    /** The titles and values of the rows that the menu's current screen shows. */
    private fun rowsOf(menu: DebugMenuActivity): List<Pair<String, String?>> {
        // Rows appear only after the list is submitted, so this idles the main looper for up to 10
        // s until the recycler has children.
        val end = System.currentTimeMillis() + 10_000
        var rows: List<Pair<String, String?>>
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val list = menu.findViewById<RecyclerView>(R.id.sk_debug_recycler)!!
            // Only attached children are read, so rows scrolled out of view are absent. A row
            // without a subtitle view yields null.
            rows = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
                row.findViewById<TextView>(R.id.sk_debug_title)?.text.toString() to row.findViewById<TextView>(R.id.sk_debug_subtitle)?.text?.toString()
            }
        } while (rows.isEmpty() && System.currentTimeMillis() < end)
        return rows
    }

    @Test
    fun theLogsScreensSwitchRowTurnsTheLogLinesOff() {
        SayKit.Debug.setLogsEnabled(true)
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        // onMain makes the call on the main thread. The menu is started from the attached host, so
        // its intent is taken from the host's started list on the next line.
        onMain { SayKit.Debug.showLogInspector() }
        val controller = Robolectric.buildActivity(DebugMenuActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Opens the logs screen directly. rowsOf waits for it to lay out before the activity is
        // recreated.
        controller.get().showScreen(DebugMenuItem.LOGS, null)
        rowsOf(controller.get())
        // The device turns: the screen comes back with the view model that its first self made.
        val menu = controller.recreate().get()
        // The last row's title is the screen's name, which shows that the recreated activity is
        // still on the logs screen.
        assertEquals(menu.getString(R.string.sk_debug_screen_logs), rowsOf(menu).last().first)
        fun switchRow() = menu.findViewById<RecyclerView>(R.id.sk_debug_recycler)!!.getChildAt(0)
        // Row 0 holds the switch. It is checked because logs were enabled at the start of the
        // test.
        assertTrue(switchRow().findViewById<SwitchCompat>(R.id.sk_debug_switch)!!.isChecked)

        switchRow().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse((ServiceLocator.logger.value as LogSink).enabled)
        // The screen reads its row again, as a list diffed off the main thread.
        val end = System.currentTimeMillis() + 10_000
        // Keeps idling until the switch shows the new state or 10 s pass.
        while (switchRow().findViewById<SwitchCompat>(R.id.sk_debug_switch)!!.isChecked && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(switchRow().findViewById<SwitchCompat>(R.id.sk_debug_switch)!!.isChecked)
    }

    /**
     * The very tall screen lets every top-level row be laid out at once, because rowsOf reads only
     * attached children.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun showLogInspectorOpensTheMenuOverTheHostWithEachScreen() {
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        // The menu opens over the game's current activity.
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        onMain { SayKit.Debug.showLogInspector() }
        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val screens = rowsOf(menu)
        assertEquals("General info", screens.first().first)
        assertEquals(21, screens.size)

        // Row 0 is "General info"; clicking it opens that screen.
        menu.findViewById<RecyclerView>(R.id.sk_debug_recycler)!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var info: Map<String, String?>
        // Re-reads until at least ten value rows are shown, because the info rows fill in after
        // the screen opens.
        do info = rowsOf(menu).toMap() while (info.size < 10)
        fun valueOf(title: Int) = info[menu.getString(title)]
        assertEquals(menu.packageName, valueOf(R.string.sk_debug_general_app_key))
        assertEquals(ServiceLocator.sessionInfo.value.sessionId, valueOf(R.string.sk_debug_general_session))
        assertEquals(ServiceLocator.appVersionWithSegment.value.versionName, valueOf(R.string.sk_debug_general_config_version))
        assertEquals("Android ${Build.VERSION.RELEASE}", valueOf(R.string.sk_debug_general_device_os))

        // Every screen that the menu maps opens over it (the FPS screen, which starts the SDK's one
        // FPS log, is the FPS test's).
        for (item in DebugMenuItem.entries - DebugMenuItem.FPS_LOGS) {
            menu.showScreen(item, null)
            shadowOf(Looper.getMainLooper()).idle()
            // Each screen is pushed on the back stack under its item's backStackName, so the top
            // entry's name shows which screen opened.
            assertEquals(item.backStackName, menu.supportFragmentManager.getBackStackEntryAt(menu.supportFragmentManager.backStackEntryCount - 1).name)
        }
    }
}
