/*
 * Flow source with no members; its constructor only calls FlowKt.emptyFlow.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.flow.FlowKt;

public final class NoOpFlowSource implements FlowSource {
    public NoOpFlowSource() {
        FlowKt.emptyFlow();
    }
}
