package pellevan.saykit.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonListParser {
    public final Gson gson = new Gson();
    public final Type listType = new ListTypeToken().getType();

    public final List parseList(String str) {
        if (str != null) {
            return (List) this.gson.fromJson(str, this.listType);
        }
        return null;
    }
}
