/*
 * Declares a settings store. read, write and readAll are suspending calls that take a
 * Continuation. Setters cover the user id, timeout, enabled state and per-format values.
 * MutableStateFlow accessors expose user id, state, enabled and timeout, so callers can observe
 * changes instead of polling.
 */
package pellevan.saykit.core;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface SettingsStore
{
    Object read(String key, Continuation continuation);

    Object write(List items, Continuation continuation);

    Object readAll(Continuation continuation);

    void setUserId(String userId);

    void setTimeout(Duration timeout);

    void setValue(AdFormat2 format, String value);

    void setEnabled(boolean enabled);

    MutableStateFlow getUserIdFlow();

    void remove(String key);

    void clear(String key);

    void reset();

    MutableStateFlow getStateFlow();

    boolean hasValue();

    MutableStateFlow getEnabledFlow();

    boolean isEnabled();

    Duration getTimeout();

    MutableStateFlow getTimeoutFlow();
}
