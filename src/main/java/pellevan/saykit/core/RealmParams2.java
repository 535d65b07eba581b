/*
 * Holds a master id and a progress id, loaded from stored preferences by the constructor, and
 * validates updates to them. updateIds turns each argument into a ParsedId with a value and a
 * validity flag, and commits only when both are valid. A commit updates the fields, writes both
 * preferences through the ad manager's StorageImpl and logs an sk_realm event. If either id is
 * rejected nothing changes, and an sk_realm_error event reports only the rejected raw inputs.
 */
package pellevan.saykit.core;

import com.google.gson.JsonObject;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RealmParams2 implements RealmParams, AppComponent6 {

    /**
     * Regex.matches requires the whole trimmed id to match this pattern, not just part of it.
     */
    @NotNull
    public static final Regex idPattern = new Regex("");

    @NotNull
    public final AppComponent6 delegate;

    /**
     * Null means no id; after a successful update it mirrors the value stored in
     * masterIdPreference.
     */
    @Nullable
    public String masterId;

    @Nullable
    public String progressId;

    public RealmParams2(@NotNull AppComponent3 appComponent) {
        this.delegate = appComponent;
        // The component's adManager value must be a StorageImpl, or this cast throws.
        StringPreference masterIdPreference = ((StorageImpl) appComponent.adManager.getValue()).masterIdPreference;
        this.masterId = masterIdPreference.value;
        StringPreference progressIdPreference = ((StorageImpl) appComponent.adManager.getValue()).progressIdPreference;
        this.progressId = progressIdPreference.value;
    }

    @Override
    @NotNull
    public Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    @NotNull
    public Analytics getEventLogger() {
        return this.delegate.getEventLogger();
    }

    @Override
    @NotNull
    public AdManager3 getAdManager() {
        return this.delegate.getAdManager();
    }

    public void set(@Nullable String masterId, @Nullable String progressId) {
        updateIds(masterId, progressId);
    }

    public void updateIds(@Nullable String masterId, @Nullable String progressId) {
        String rejectedMasterId = masterId;
        String rejectedProgressId = progressId;
        Logger logger = this.delegate.getLogger();
        String message = "[RealmParams][update] masterId=" + masterId + " progressId=" + progressId;
        ((LogSink) logger).log(message);
        // When both arguments are null nothing is written and no event is logged.
        if (masterId == null && progressId == null) {
            return;
        }
        // A null id keeps the current value, a blank one clears it, anything else must match the pattern.
        String currentMasterId = this.masterId;
        ParsedId parsedMasterId;
        if (masterId == null) {
            parsedMasterId = new ParsedId(currentMasterId, true);
        } else if (StringsKt.isBlank(masterId)) {
            parsedMasterId = new ParsedId(null, true);
        } else {
            // Surrounding whitespace is removed before matching, and the trimmed text is what gets
            // stored: "  abc " is checked and saved as "abc".
            String trimmed = StringsKt.trim(masterId).toString();
            if (idPattern.matches(trimmed)) {
                parsedMasterId = new ParsedId(trimmed, true);
            } else {
                // Rejected input keeps the current value but is marked invalid, which blocks the
                // whole update below.
                parsedMasterId = new ParsedId(currentMasterId, false);
            }
        }
        String currentProgressId = this.progressId;
        ParsedId parsedProgressId;
        if (progressId == null) {
            parsedProgressId = new ParsedId(currentProgressId, true);
        } else if (StringsKt.isBlank(progressId)) {
            parsedProgressId = new ParsedId(null, true);
        } else {
            String trimmed = StringsKt.trim(progressId).toString();
            if (idPattern.matches(trimmed)) {
                parsedProgressId = new ParsedId(trimmed, true);
            } else {
                parsedProgressId = new ParsedId(currentProgressId, false);
            }
        }
        // The update is all or nothing: with a blank master id and a progress id that fails the
        // pattern, the master id is not cleared and neither preference changes.
        if (parsedMasterId.valid && parsedProgressId.valid) {
            this.masterId = parsedMasterId.value;
            this.progressId = parsedProgressId.value;
            AdManager3 adManager = this.delegate.getAdManager();
            String newMasterId = parsedMasterId.value;
            StringPreference masterIdPreference = ((StorageImpl) adManager).masterIdPreference;
            // The stored preferences are written right after the fields so both stay the same;
            // each write again requires a StorageImpl.
            masterIdPreference.set(newMasterId);
            AdManager3 adManager2 = this.delegate.getAdManager();
            String newProgressId = parsedProgressId.value;
            StringPreference progressIdPreference = ((StorageImpl) adManager2).progressIdPreference;
            progressIdPreference.set(newProgressId);
            JsonObject jsonObject = new JsonObject();
            // Only ids that were passed in are reported; a blank id is reported with a null value
            // because it was cleared.
            if (masterId != null) {
                jsonObject.addProperty("", parsedMasterId.value);
            }
            if (progressId != null) {
                jsonObject.addProperty("", parsedProgressId.value);
            }
            this.delegate.getEventLogger().logEvent("sk_realm", 0, 0, 0, jsonObject.toString(), null, null);
            return;
        }
        Analytics eventLogger = this.delegate.getEventLogger();
        // Valid ids are left out of the error event, so it carries only the rejected inputs,
        // untrimmed as the caller gave them.
        if (parsedMasterId.valid) {
            rejectedMasterId = null;
        }
        if (parsedProgressId.valid) {
            rejectedProgressId = null;
        }
        JsonObject jsonObject = new JsonObject();
        if (rejectedMasterId != null) {
            jsonObject.addProperty("", rejectedMasterId);
        }
        if (rejectedProgressId != null) {
            jsonObject.addProperty("", rejectedProgressId);
        }
        eventLogger.logEvent("sk_realm_error", 0, 0, 0, "wrong data type", jsonObject.toString(), null);
    }
}
