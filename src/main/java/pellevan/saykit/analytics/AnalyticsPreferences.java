/*
 * Holds analytics values that persist across launches. Each value lives in a typed preference
 * store over one of two SharedPreferences from the container, and a few values are mirrored in the
 * SharedAnalyticsState singleton. Construction counts the launch, reads the GDPR timestamp and
 * analytic level from SayKitPrefs, builds every store, and fills the language store from a stored
 * language id when it is empty. Writes to shared state take a lock on the singleton and emit on
 * its changes flow so observers are signalled. The interstitial flag is also pushed to a local
 * state flow.
 */
package pellevan.saykit.analytics;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AnalyticsPreferences implements AnalyticsStore {
    public final StringPreference advertisingIdStore;
    public final StringPreference attributionDataStore;
    public final LongPreference currencyHardStore;
    public final LongPreference currencySoftStore;
    /**
     * Wraps the legacy SharedPreferences as a whole, with no fixed key, unlike the single-key
     * stores.
     */
    public final PreferencesStore gdprStore;
    public final StringPreference gameContextStore;
    /**
     * True only when the launch count reached 1 during this construction.
     */
    public final boolean firstStart;
    /**
     * Local mirror of the shared interstitial flag, seeded in the constructor; in this class only
     * setFirstInterstitialShown updates it.
     */
    public final MutableStateFlow interstitialShownFlow;
    public final StringPreference languageStore;
    /**
     * Read once from SAYKIT_GDPR_TIMESTAMP at construction and held in memory; nothing here writes
     * a changed value back.
     */
    public int gdprTimestamp;
    public final StringPreference levelChunkNameStore;
    public final IntPreference levelChunkNumberStore;
    public final DurationPreference levelChunkTimeStore;
    public final StringPreference levelExtraTagStore;
    public final DurationPreference levelExtraTimeStore;
    public final IntPreference levelStageNumberStore;
    public final DurationPreference levelStageTimeStore;
    public final DurationPreference levelTimeStore;
    public final IntPreference localizationsAppVersionStore;
    public final StringPreference experimentDeviceIdStore;
    /**
     * Like gdprTimestamp, a one-time read, here of SAYKIT_ANALYTIC_LEVEL.
     */
    public int analyticLevel;
    /**
     * Int currency stores on the legacy preferences. They are separate from the Long stores under
     * currency_hard and currency_soft on the newer preferences, and nothing here keeps the two
     * pairs in step.
     */
    public final IntPreference hardCurrencyStore;
    public final IntPreference softCurrencyStore;
    public final StringPreference firebaseUidStore;
    /**
     * The launch count including the current one, after this constructor's increment.
     */
    public final int startCount;
    /**
     * Twenty Kotlin property references, each pairing a property name with its JVM getter
     * signature.
     */
    public static final KProperty[] delegatedProperties = {PropertyReferences.property(AnalyticsPreferences.class, "firstInterstitialShown", "getFirstInterstitialShown()Z", 0), PropertyReferences.property(AnalyticsPreferences.class, "advertisingId", "getAdvertisingId()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "experimentDeviceId", "getExperimentDeviceId()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelTime", "getLevelTime-UwyO8pc()J", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelChunkName", "getLevelChunkName()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelChunkNumber", "getLevelChunkNumber()I", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelChunkTime", "getLevelChunkTime-UwyO8pc()J", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelExtraTag", "getLevelExtraTag()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelExtraTime", "getLevelExtraTime-UwyO8pc()J", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelStageNumber", "getLevelStageNumber()I", 0), PropertyReferences.property(AnalyticsPreferences.class, "levelStageTime", "getLevelStageTime-UwyO8pc()J", 0), PropertyReferences.property(AnalyticsPreferences.class, "gameContext", "getGameContext()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "language", "getLanguage()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "attributionData", "getAttributionData()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "currencyHardNew", "getCurrencyHardNew()Ljava/lang/Long;", 0), PropertyReferences.property(AnalyticsPreferences.class, "currencySoftNew", "getCurrencySoftNew()Ljava/lang/Long;", 0), PropertyReferences.property(AnalyticsPreferences.class, "currencyHardOld", "getCurrencyHardOld()I", 0), PropertyReferences.property(AnalyticsPreferences.class, "currencySoftOld", "getCurrencySoftOld()I", 0), PropertyReferences.property(AnalyticsPreferences.class, "firebaseUID", "getFirebaseUID()Ljava/lang/String;", 0), PropertyReferences.property(AnalyticsPreferences.class, "localizationsAppVersion", "getLocalizationsAppVersion()I", 0)};

    /**
     * Treats the stored int as seconds. A stored 90 yields a Duration of 90 seconds, returned as
     * the long that Kotlin uses to represent a Duration.
     */
    public final long getFirstStartDuration() {
        int firstStartTimestamp = SayKitPrefs.INSTANCE.getInt("SAYKIT_FIRST_START_TIMESTAMP");
        return DurationKt.toDuration(firstStartTimestamp, DurationUnit.SECONDS);
    }

    /**
     * Reads under the same lock that writers of SharedAnalyticsState take, so the value is never
     * read mid-update.
     */
    public final boolean isAnalyticsEnabled() {
        boolean enabled;
        synchronized (SharedAnalyticsState.INSTANCE) {
            enabled = SharedAnalyticsState.analyticsEnabled;
        }
        return enabled;
    }

    /**
     * Sets the id and emits on the shared changes flow in one locked step, so an observer reacting
     * to the signal finds the new id. tryEmit never suspends; if the flow cannot take the signal
     * it returns false and the signal is dropped.
     */
    public final void setDeviceId(String str) {
        synchronized (SharedAnalyticsState.INSTANCE) {
            SharedAnalyticsState.deviceId = str;
            SharedAnalyticsState.changes.tryEmit(Unit.INSTANCE);
        }
    }

    /**
     * Writes and signals the shared flag under the lock, then sets the local flow after the lock
     * is released. A reader of the local flow can briefly lag the shared state.
     */
    public final void setFirstInterstitialShown(boolean shown) {
        synchronized (SharedAnalyticsState.INSTANCE) {
            SharedAnalyticsState.firstInterstitialShown = shown;
            SharedAnalyticsState.changes.tryEmit(Unit.INSTANCE);
        }
        this.interstitialShownFlow.setValue(shown);
    }

    public AnalyticsPreferences(AppContainer container) {
        SharedAnalyticsState state = SharedAnalyticsState.INSTANCE;
        boolean firstInterstitialShown;
        // Seeds the local flow from the shared flag, read under the lock, so construction starts
        // from the current value.
        synchronized (state) {
            firstInterstitialShown = SharedAnalyticsState.firstInterstitialShown;
        }
        this.interstitialShownFlow = StateFlowKt.MutableStateFlow(firstInterstitialShown);
        SayKitPrefs prefs = SayKitPrefs.INSTANCE;
        // Every construction adds one to the persisted start count and saves it. For example, a
        // stored 0 becomes 1 and sets firstStart, and a stored 4 becomes 5. Building two instances
        // in one launch counts twice.
        int count = prefs.getInt("SAYKIT_ANALYTIC_START_COUNT") + 1;
        prefs.putInt("SAYKIT_ANALYTIC_START_COUNT", count);
        this.startCount = count;
        // The GDPR, game context and Int currency stores read legacyPreferences; all other stores
        // read preferences.
        this.gdprStore = new PreferencesStore((SharedPreferences) container.legacyPreferences.getValue());
        this.gdprTimestamp = prefs.getInt("SAYKIT_GDPR_TIMESTAMP");
        this.analyticLevel = prefs.getInt("SAYKIT_ANALYTIC_LEVEL");
        this.advertisingIdStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "advertising_id");
        this.experimentDeviceIdStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "experiment_device_id");
        this.levelTimeStore = new DurationPreference((SharedPreferences) container.preferences.getValue(), "level_time");
        this.levelChunkNameStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "level_chunk_name");
        this.levelChunkNumberStore = new IntPreference((SharedPreferences) container.preferences.getValue(), "level_chunk_number");
        this.levelChunkTimeStore = new DurationPreference((SharedPreferences) container.preferences.getValue(), "level_chunk_time");
        this.levelExtraTagStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "level_extra_tag");
        this.levelExtraTimeStore = new DurationPreference((SharedPreferences) container.preferences.getValue(), "level_extra_time");
        this.levelStageNumberStore = new IntPreference((SharedPreferences) container.preferences.getValue(), "level_stage_number");
        this.levelStageTimeStore = new DurationPreference((SharedPreferences) container.preferences.getValue(), "level_stage_time");
        this.gameContextStore = new StringPreference((SharedPreferences) container.legacyPreferences.getValue(), "game_context");
        this.languageStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "language");
        this.attributionDataStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "attribution_data");
        this.currencyHardStore = new LongPreference((SharedPreferences) container.preferences.getValue(), "currency_hard");
        this.currencySoftStore = new LongPreference((SharedPreferences) container.preferences.getValue(), "currency_soft");
        this.hardCurrencyStore = new IntPreference((SharedPreferences) container.legacyPreferences.getValue(), "SAYKIT_ANALYTIC_HCURRENCY");
        this.softCurrencyStore = new IntPreference((SharedPreferences) container.legacyPreferences.getValue(), "SAYKIT_ANALYTIC_SCURRENCY");
        this.firebaseUidStore = new StringPreference((SharedPreferences) container.preferences.getValue(), "firebase_uid");
        this.localizationsAppVersionStore = new IntPreference((SharedPreferences) container.preferences.getValue(), "localizations_app_version");
        this.firstStart = this.startCount == 1;
        // Fills the language only when none is stored and SharedAnalyticsState supplies an id; a
        // language already stored is left as is.
        if (this.languageStore.value == null) {
            Integer languageId = state.getLanguageId();
            if (languageId != null) {
                container.languageMapper.getValue();
                // Maps the stored language id to its language code.
                String language;
                switch (languageId.intValue()) {
                    case 1:
                        language = "ar";
                        break;
                    case 6:
                        language = "zh";
                        break;
                    case 10:
                        language = "en";
                        break;
                    case 14:
                        language = "fr";
                        break;
                    case 15:
                        language = "de";
                        break;
                    case 20:
                        language = "id";
                        break;
                    case 21:
                        language = "it";
                        break;
                    case 22:
                        language = "ja";
                        break;
                    case 23:
                        language = "ko";
                        break;
                    case 27:
                        language = "pl";
                        break;
                    case 28:
                        language = "pt";
                        break;
                    case 30:
                        language = "ru";
                        break;
                    case 34:
                        language = "es";
                        break;
                    case 36:
                        language = "th";
                        break;
                    case 37:
                        language = "tr";
                        break;
                    case 38:
                        language = "uk";
                        break;
                    case 39:
                        language = "vi";
                        break;
                    case 40:
                        language = "zh_cn";
                        break;
                    case 41:
                        language = "zh_tw";
                        break;
                    case 43:
                        language = "hi";
                        break;
                    // Any id not listed, such as 2 or 42, yields null.
                    default:
                        language = null;
                        break;
                }
                // For example, id 10 stores "en" and id 41 stores "zh_tw"; for an unlisted id the
                // store is given null.
                this.languageStore.set(language);
            }
        }
    }
}
