package pellevan.saykit.core;

import kotlin.reflect.KProperty;
import kotlin.time.Duration;

public final class ChunkEventTracker implements ChunkEventSource, ScreenServices {
    public final ScreenServices delegate;

    public ChunkEventTracker(ServiceContainer serviceContainer) {
        this.delegate = serviceContainer;
    }

    @Override
    public final ChunkSink getChunkSink() {
        return this.delegate.getChunkSink();
    }

    @Override
    public final Clock getClock() {
        return this.delegate.getClock();
    }

    @Override
    public final ChunkStateSource getChunkState() {
        return this.delegate.getChunkState();
    }

    public final void onChunkContinued(String str, int i, String str2, String str3) {
        ChunkState chunkState = (ChunkState) this.delegate.getChunkState();
        IntPreference attempt = ((ChunkPreferences) chunkState.owner.getAdManager()).attempt;
        KProperty[] kPropertyArr = ChunkPreferences.properties;
        KProperty property = kPropertyArr[6];
        int attempts = attempt.value;
        Duration duration = null;
        if (attempts > 0) {
            DurationPreference durationPreference = ((ChunkPreferences) chunkState.owner.getAdManager()).elapsed;
            KProperty property1 = kPropertyArr[7];
            Duration value = durationPreference.value;
            if (value != null) {
                long unbox2 = value.unbox_impl();
                DurationPreference durationPreference2 = ((ChunkPreferences) chunkState.owner.getAdManager()).pending;
                KProperty property2 = kPropertyArr[8];
                Duration value2 = durationPreference2.value;
                if (value2 != null) {
                    long clampDuration = chunkState.clampDuration(value2.unbox_impl());
                    PreferenceStore preferenceStore = chunkState.owner.getAdManager();
                    Duration value3 = Duration.box_impl(Duration.plus_LRDsOJo(unbox2, clampDuration));
                    DurationPreference durationPreference3 = ((ChunkPreferences) preferenceStore).elapsed;
                    KProperty property3 = kPropertyArr[7];
                    durationPreference3.set(value3);
                    DurationPreference durationPreference4 = ((ChunkPreferences) chunkState.owner.getAdManager()).pending;
                    KProperty property4 = kPropertyArr[8];
                    durationPreference4.set(null);
                    duration = Duration.box_impl(clampDuration);
                }
            }
        }
        if (duration != null) {
            long unbox = duration.unbox_impl();
            Analytics.logEvent$default(this.delegate.getAnalytics(), "chunk_continued", null, false, null, null, null, i,
                    Duration.getInWholeSeconds_impl(unbox), 0L, str, str2, str3, 4414);
        }
    }

    public final void onChunkCompleted(String str, String str2) {
        ChunkInfo chunkInfo = ((ChunkState) this.delegate.getChunkState()).getChunkInfo();
        if (chunkInfo == null) {
            return;
        }
        Analytics.logEvent$default(this.delegate.getAnalytics(), "chunk_completed", null, false, null, null, null, chunkInfo.attempts,
                Duration.getInWholeSeconds_impl(chunkInfo.elapsed), 0L, chunkInfo.placement, str, str2, 4414);
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    public final void onChunkPaused(String str, int i, String str2, String str3) {
        ChunkState chunkState = (ChunkState) this.delegate.getChunkState();
        IntPreference attempt = ((ChunkPreferences) chunkState.owner.getAdManager()).attempt;
        KProperty[] kPropertyArr = ChunkPreferences.properties;
        KProperty property = kPropertyArr[6];
        Duration duration;
        if (attempt.value > 0) {
            DurationPreference durationPreference = ((ChunkPreferences) chunkState.owner.getAdManager()).elapsed;
            KProperty property1 = kPropertyArr[7];
            Duration value = durationPreference.value;
            if (value != null) {
                long unbox2 = value.unbox_impl();
                DurationPreference durationPreference2 = ((ChunkPreferences) chunkState.owner.getAdManager()).pending;
                KProperty property2 = kPropertyArr[8];
                if (durationPreference2.value == null) {
                    ElapsedTimer elapsedTimer = (ElapsedTimer) chunkState.owner.getTimer();
                    long elapsed;
                    synchronized (elapsedTimer) {
                        elapsedTimer.refresh();
                        elapsed = elapsedTimer.elapsed;
                    }
                    PreferenceStore preferenceStore = chunkState.owner.getAdManager();
                    Duration value2 = Duration.box_impl(elapsed);
                    DurationPreference durationPreference3 = ((ChunkPreferences) preferenceStore).pending;
                    KProperty property3 = kPropertyArr[8];
                    durationPreference3.set(value2);
                    duration = Duration.box_impl(chunkState.durationBetween(unbox2, Duration.box_impl(elapsed)));
                } else {
                    duration = null;
                }
            } else {
                duration = null;
            }
        } else {
            duration = null;
        }
        if (duration != null) {
            long unbox = duration.unbox_impl();
            Analytics.logEvent$default(this.delegate.getAnalytics(), "chunk_paused", null, false, null, null, null, i,
                    Duration.getInWholeSeconds_impl(unbox), 0L, str, str2, str3, 4414);
        }
    }

    public final void onChunkFailed(String str, String str2) {
        ChunkInfo chunkInfo = ((ChunkState) this.delegate.getChunkState()).getChunkInfo();
        if (chunkInfo == null) {
            return;
        }
        Analytics.logEvent$default(this.delegate.getAnalytics(), "chunk_failed", null, false, null, null, null, chunkInfo.attempts,
                Duration.getInWholeSeconds_impl(chunkInfo.elapsed), 0L, chunkInfo.placement, str, str2, 4414);
    }

    public final void onChunkStarted(String str, int i, String str2, String str3) {
        ChunkState chunkState = (ChunkState) this.delegate.getChunkState();
        PersistedString persistedString = ((ChunkPreferences) chunkState.owner.getAdManager()).chunkId;
        KProperty[] kPropertyArr = ChunkPreferences.properties;
        KProperty property = kPropertyArr[5];
        persistedString.set(str);
        IntPreference attempt = ((ChunkPreferences) chunkState.owner.getAdManager()).attempt;
        KProperty property1 = kPropertyArr[6];
        attempt.set(i);
        PreferenceStore preferenceStore = chunkState.owner.getAdManager();
        ElapsedTimer elapsedTimer = (ElapsedTimer) chunkState.owner.getTimer();
        long elapsed;
        synchronized (elapsedTimer) {
            elapsedTimer.refresh();
            elapsed = elapsedTimer.elapsed;
        }
        Duration value = Duration.box_impl(elapsed);
        DurationPreference durationPreference = ((ChunkPreferences) preferenceStore).elapsed;
        KProperty property2 = kPropertyArr[7];
        durationPreference.set(value);
        DurationPreference durationPreference2 = ((ChunkPreferences) chunkState.owner.getAdManager()).pending;
        KProperty property3 = kPropertyArr[8];
        durationPreference2.set(null);
        Analytics.logEvent$default(this.delegate.getAnalytics(), "chunk_started", null, false, null, null, null, i, 0L, 0L, str, str2, str3, 4542);
        InterstitialScheduler scheduler = (InterstitialScheduler) this.delegate.getScheduler();
        Logger logger = scheduler.deps.getLogger();
        String message = StringDecoder.decode(new byte[]{}, 33);
        ((DefaultLogger) logger).log(message);
        scheduler.onChunkStarted();
    }

    @Override
    public final ScheduleHost getScheduler() {
        return this.delegate.getScheduler();
    }
}
