/*
 * Delegates app scope and logger lookups to the wrapped AppComponent3 and owns a Boolean state
 * flow that starts false. No shown method changes the flag, so callers read or set it through
 * flagFlow directly.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class FlaggedCoroutineHost implements FlaggedHost, CoroutineHost {
    public final CoroutineHost host;
    public final MutableStateFlow flagFlow;

    public FlaggedCoroutineHost(AppComponent3 component) {
        this.host = component;
        this.flagFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    }

    @Override
    public CoroutineScope getAppScope() {
        return this.host.getAppScope();
    }

    @Override
    public Logger getLogger() {
        return this.host.getLogger();
    }
}
