/*
 * Holds the state for JSON storage, namely a lock object, a lazily built insertion-ordered map, a
 * cached snapshot and a loaded flag, and forwards event logging, coroutine contexts, scope and
 * Gson to the app component.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

public final class JsonStore implements JsonStorage, JsonStorageDependencies {
    public final JsonStorageDependencies delegate;
    /**
     * Built on first access as a LinkedHashMap, so iteration follows insertion order; Kotlin's
     * default lazy is synchronized, so only one map is ever made.
     */
    public final Lazy lazyMap;
    public final Object lock;
    /**
     * cache starts null and loaded starts false until other code sets them.
     */
    public JsonSnapshot cache;
    public boolean loaded;

    public JsonStore(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
        Object obj = new Object();
        this.lock = obj;
        this.lazyMap = LazyKt.lazy(JsonStore::createMap);
    }

    public static final Map createMap() {
        return new LinkedHashMap();
    }

    @Override
    public final Analytics getEventLogger() {
        return this.delegate.getEventLogger();
    }

    @Override
    public final CoroutineContexts getCoroutineContexts() {
        return this.delegate.getCoroutineContexts();
    }

    @Override
    public final CoroutineScope getScope() {
        return this.delegate.getScope();
    }

    @Override
    public final Gson getGson() {
        return this.delegate.getGson();
    }
}
