/*
 * Turns a JSON array string into a list of SayPayAdditionalItem using Gson; a null input gives
 * null.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonListParser {
    public final Gson gson = new Gson();
    /**
     * The TypeToken subclass keeps the list's element type, which Gson needs at runtime.
     */
    public final Type listType = new TypeToken<List<SayPayAdditionalItem>>() { }.getType();

    public final List<SayPayAdditionalItem> parseList(String str) {
        if (str != null) {
            return this.gson.fromJson(str, this.listType);
        }
        return null;
    }
}
