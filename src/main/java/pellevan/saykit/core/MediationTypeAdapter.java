/*
 * Gson adapter that maps AdapterKey values to and from their integer id in JSON. Serialization
 * writes the id as a numeric primitive. Deserialization reads an int and scans AdapterKey.all in
 * order, and the first key with a matching id wins.
 */
package pellevan.saykit.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Iterator;

public final class MediationTypeAdapter implements JsonDeserializer, JsonSerializer {
    public static AdapterKey fromJsonElement(JsonElement input) {
        // Non-numeric input makes getAsInt throw before the lookup starts.
        int id = input.getAsInt();
        AdapterKey.Companion.getClass();
        Iterator iterator = AdapterKey.all.iterator();
        AdapterKey adapterKey = null;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (((AdapterKey) next).id == id) {
                adapterKey = (AdapterKey) next;
                break;
            }
        }
        // An id that matches no key, e.g. one that no AdapterKey uses, fails with this exception
        // instead of deserializing to null.
        if (adapterKey == null) {
            throw new IllegalArgumentException("Unknown mediation type: " + id);
        }
        return adapterKey;
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return fromJsonElement(jsonElement);
    }
    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext jsonSerializationContext) {
        AdapterKey value = (AdapterKey) src;
        return new JsonPrimitive(Integer.valueOf(value.id));
    }
}
