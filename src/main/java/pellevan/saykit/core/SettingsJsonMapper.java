/*
 * Converts a SettingsSnapshot to and from one JSON object, and builds ad-hoc JSON objects from
 * key-value pairs, all with the Gson instance held lazily by ServiceLocator. toJson and applyJson
 * share six keys: ads_places, ads_groups, ads_settings, runtime, settings and game_settings. The
 * snapshot keeps game_settings as raw JSON text, and the output embeds it as a parsed tree rather
 * than a quoted string.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;

public abstract class SettingsJsonMapper {
    public static String toJson(SettingsSnapshot state) {
        JsonObject result = new JsonObject();
        Lazy gson = ServiceLocator.gson;
        result.add("ads_places", ((Gson) gson.getValue()).toJsonTree(state.placements, new AdsPlacesTypeToken().getType()));
        result.add("ads_groups", ((Gson) gson.getValue()).toJsonTree(state.groups, new ProductListTypeToken().getType()));
        result.add("ads_settings", ((Gson) gson.getValue()).toJsonTree(state.adsSettings, new AdsSettingsTypeToken().getType()));
        result.add("runtime", ((Gson) gson.getValue()).toJsonTree(state.params, new RuntimeTypeToken().getType()));
        result.add("settings", ((Gson) gson.getValue()).toJsonTree(state.settings, new ItemListTypeToken4().getType()));
        // parseString needs gameSettings to hold valid JSON; malformed text throws
        // JsonSyntaxException and aborts the whole conversion.
        result.add("game_settings", JsonParser.parseString(state.gameSettings));
        return result.toString();
    }

    /**
     * Keeps only pairs whose list is non-null and returns null if none remain, so ("a", [1]) with
     * ("b", null) yields an object holding key a alone; a repeated key keeps the later list.
     */
    public static String buildListsJson(Pair<String, ? extends List<?>>... entries) {
        List<Pair<String, ? extends List<?>>> filtered = new ArrayList<>();
        for (Pair<String, ? extends List<?>> pair : entries) {
            if (pair.getSecond() != null) {
                filtered.add(pair);
            }
        }
        if (filtered.isEmpty()) {
            return null;
        }
        JsonObject result = new JsonObject();
        for (Pair<String, ? extends List<?>> pair : filtered) {
            String key = pair.component1();
            List<?> value = pair.component2();
            if (value != null) {
                result.add(key, ((Gson) ServiceLocator.gson.getValue()).toJsonTree(value, new ListTypeToken().getType()));
            }
        }
        return result.toString();
    }

    public static void applyJson(SettingsSnapshot state, String json) {
        // The input must be a JSON object or getAsJsonObject throws IllegalStateException. Absent
        // keys leave the matching snapshot fields unchanged, so a partial object updates only what
        // it names.
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        if (obj.has("ads_places")) {
            state.placements = (List) JsonCodec.fromJson(obj.get("ads_places"), new AdsPlacesListTypeToken().getType());
        }
        if (obj.has("ads_groups")) {
            state.groups = (List) JsonCodec.fromJson(obj.get("ads_groups"), new ItemListTypeToken3().getType());
        }
        if (obj.has("ads_settings")) {
            state.adsSettings = (AdsSettings) JsonCodec.fromJson(obj.get("ads_settings"), new JsonTypeToken().getType());
        }
        if (obj.has("runtime")) {
            state.params = (RuntimeSettings) JsonCodec.fromJson(obj.get("runtime"), new RuntimeConfigTypeToken().getType());
        }
        if (obj.has("settings")) {
            state.settings = (AppSettings) JsonCodec.fromJson(obj.get("settings"), new SettingsTypeToken().getType());
        }
        if (obj.has("game_settings")) {
            JsonElement gameSettings = obj.get("game_settings");
            // Stored back as JSON text so that toJson can re-parse it unchanged.
            state.gameSettings = gameSettings.toString();
        }
    }

    /**
     * Filters the same way as buildListsJson but for arbitrary values: null values are dropped,
     * and when no value is non-null the result is null rather than "{}".
     */
    public static String buildJson(Pair<String, ? extends Object>... entries) {
        List<Pair<String, ? extends Object>> filtered = new ArrayList<>();
        for (Pair<String, ? extends Object> pair : entries) {
            if (pair.getSecond() != null) {
                filtered.add(pair);
            }
        }
        if (filtered.isEmpty()) {
            return null;
        }
        JsonObject result = new JsonObject();
        for (Pair<String, ? extends Object> pair : filtered) {
            String key = pair.component1();
            Object value = pair.component2();
            if (value != null) {
                result.add(key, ((Gson) ServiceLocator.gson.getValue()).toJsonTree(value, new ValueTypeToken().getType()));
            }
        }
        return result.toString();
    }
}
