/*
 * Builds the analytics parts and serves as their dependency source: storage, the events handler
 * and the sender each receive this object and read their parts through its members. Both Room
 * databases, the parts and the HTTP client are lazy, so nothing opens or connects until first
 * read, and several overrides are two names for one instance.
 */
package pellevan.saykit.analytics

import android.content.Context
import androidx.room.Room
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import pellevan.saykit.core.Analytics
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.AnalyticsEventsHandler
import pellevan.saykit.core.AnalyticsStorage
import pellevan.saykit.core.CommonParamsProvider
import pellevan.saykit.core.CoroutineContextsImpl
import pellevan.saykit.core.EventPayloadCodec
import pellevan.saykit.core.EventStorage
import pellevan.saykit.core.GzipCompressor
import pellevan.saykit.core.LogSink
import pellevan.saykit.core.NetworkState
import pellevan.saykit.core.SayKitDependencies
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.StorageEnvironment
import pellevan.saykit.core.StoragePreparer
import pellevan.saykit.feature.analytics.database.AnalyticsDatabase
import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase
import pellevan.saykit.platform.CrashReporter
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

/** What [AnalyticsEventsSender] works with. */
interface AnalyticsDependencies

/**
 * The parts of game analytics, each made once: the event tracker, the Room storage of events, the
 * handler that batches them and the sender that posts them to [eventsHost]. The batching settings
 * come from [remoteConfig] at each use.
 */
class AnalyticsDependenciesImpl(
    private val context: Context,
    override val logger: LogSink,
    val coroutineContexts: CoroutineContextsImpl,
    override val scope: CoroutineScope,
    override val remoteConfig: AnalyticsConfigSource,
    private val eventsHost: () -> String,
    private val level: () -> Int,
    private val commonParams: () -> CommonParamsProvider,
    private val databaseName: String = DATABASE_NAME,
    private val oldDatabaseName: String = OLD_DATABASE_NAME,
) : AnalyticsDependencies, SayKitDependencies, StorageEnvironment {

    /**
     * Room builds the database file on the first read of value, not when this object is made.
     */
    val database: Lazy<AnalyticsDatabase> = lazy {
        Room.databaseBuilder(context, AnalyticsDatabase::class.java, databaseName).build()
    }

    /**
     * Handed to StoragePreparer as the Lazy itself, so the old database is built only if that
     * reads it.
     */
    val oldDatabase: Lazy<OldAnalyticsDatabase> = lazy {
        Room.databaseBuilder(context, OldAnalyticsDatabase::class.java, oldDatabaseName).build()
    }

    internal val storage: Lazy<AnalyticsStorage> = lazy { AnalyticsStorage(this) }

    val handler: Lazy<AnalyticsEventsHandler> = lazy { AnalyticsEventsHandler(this) }

    /**
     * The tracker gets storage and handler as Lazy, not values, so making it builds neither.
     */
    val tracker: Lazy<Analytics> = lazy { Analytics(scope, storage, handler, level) }

    private val eventsSender: Lazy<AnalyticsEventsSender> = lazy { AnalyticsEventsSender(this) }

    /**
     * One codec instance serves both eventEncoder and payloadCodec().
     */
    private val codec = EventPayloadCodec(GzipCompressor())

    /**
     * The OkHttpClient is made at the first request and shared by both analytics clients;
     * eventsHost is read again at each baseUrls() call, so a changed host applies to the next
     * call.
     */
    private val networkConfig = NetworkConfig(lazy { HttpClient(OkHttpClient()) }, eventsHost)

    /**
     * Resolved at the first read of errors or errorReporter, which return the same reporter.
     */
    private val crashReporter: Lazy<CrashReporter> = ServiceLocator.crashReporter

    override val currentDuration = CurrentDuration()

    override val timeDiffer = TimeDiffer(currentDuration)

    override val networkState: NetworkState by lazy { NetworkState(context) }

    override val dispatchers: Dispatchers
        get() = Dispatchers

    override val eventStorage: EventStorage
        get() = storage.value

    /**
     * This and analyticsTracker return the same tracker.
     */
    override val analytics: Analytics
        get() = tracker.value

    override val analyticsTracker: Analytics
        get() = tracker.value

    override val sender: EventsSender
        get() = eventsSender.value

    override val errors: Any
        get() = crashReporter.value

    override val errorReporter: Any
        get() = crashReporter.value

    override val analyticsDb: AnalyticsDatabase
        get() = database.value

    override val analyticsDatabase: AnalyticsDatabase
        get() = database.value

    override val appScope: CoroutineScope
        get() = scope

    override val eventEncoder: EventPayloadCodec
        get() = codec

    /**
     * The new database's DAO comes through a lambda, so that database is built only when the
     * preparer calls it.
     */
    override val storagePreparer: StoragePreparer by lazy {
        StoragePreparer(context, oldDatabaseName, oldDatabase, { database.value.eventDao() }, currentDuration, logger)
    }

    fun logger(): LogSink = logger

    fun networkConfig(): NetworkConfig = networkConfig

    /**
     * Invokes the provider on every call rather than keeping one result.
     */
    fun commonParams(): CommonParamsProvider = commonParams.invoke()

    /**
     * Each call makes a new transport; it holds no state.
     */
    fun eventsTransport(): EventsTransport = EventsTransport()

    fun eventBatchFactory(): EventBatchFactory = EventBatchFactory()

    fun payloadCodec(): EventPayloadCodec = codec

    companion object {
        /**
         * Changing either name makes Room open a different database file.
         */
        const val DATABASE_NAME = "saykit_analytics_events"
        const val OLD_DATABASE_NAME = "saykit_analytics"
    }
}
