/*
 * Static JSON helpers over the SDK's shared Gson. Both fromJson overloads turn a null result into
 * an IllegalArgumentException. toJson trims its output and rejects a blank one.
 */
package pellevan.saykit.core;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import pellevan.shared.util.StringKt;

public abstract class JsonFormatter {
    public static final int $stable;

    static {
        $stable = 0;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
    }

    public static Object fromJson(JsonElement jsonElement, Type type) {
        Object fromJson = ServiceLocator.gson.getValue().fromJson(jsonElement, type);
        // A JSON null input deserializes to null, which is rejected here.
        if (fromJson != null) {
            return fromJson;
        }
        throw new IllegalArgumentException("Failed to deserialize json");
    }

    public static Object fromJson(String str, Type type) {
        Object fromJson = ServiceLocator.gson.getValue().fromJson(str, type);
        if (fromJson != null) {
            return fromJson;
        }
        throw new IllegalArgumentException("Failed to deserialize json");
    }

    public static String toJson(Object obj, Type type) {
        // Gson writes a null object as the text null, which is not blank, so only blank output
        // throws.
        String trimOrNullIfBlank = StringKt.getTrimOrNullIfBlank(ServiceLocator.gson.getValue().toJson(obj, type));
        if (trimOrNullIfBlank != null) {
            return trimOrNullIfBlank;
        }
        throw new IllegalArgumentException("Failed to serialize object");
    }
}
