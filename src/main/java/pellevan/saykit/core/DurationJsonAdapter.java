/*
 * Gson adapter that converts Kotlin Duration values to and from a JSON number.
 */
package pellevan.saykit.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/* Stores a Duration as its whole milliseconds. */
public final class DurationJsonAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * The element must be a JSON primitive holding a number; otherwise Gson throws. For example,
     * 1500 becomes a Duration of 1.5 seconds.
     */
    @Override
    public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        Duration.Companion companion = Duration.Companion;
        return Duration.box_impl(DurationKt.toDuration(element.getAsJsonPrimitive().getAsLong(), DurationUnit.MILLISECONDS));
    }

    /**
     * Sub-millisecond precision is truncated: 1.7 ms is written as 1, so a round trip does not
     * always restore the exact value.
     */
    @Override
    public final JsonElement serialize(Object value, Type type, JsonSerializationContext context) {
        long rawDuration = ((Duration) value).unbox_impl();
        return new JsonPrimitive(Long.valueOf(Duration.getInWholeMilliseconds_impl(rawDuration)));
    }
}
