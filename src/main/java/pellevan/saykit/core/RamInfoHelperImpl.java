/*
 * Forwards the RAM info provider from the wrapped holder and reports free memory divided by 2^20.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.info.RamInfoProvider;

public final class RamInfoHelperImpl implements RamInfoHolder, RamInfoSource {
    public final RamInfoHolder component;

    public RamInfoHelperImpl(RamInfoHolder component) {
        this.component = component;
    }

    public int freeMemory() {
        // The integer division truncates, so 1572864 gives 1, and the result is narrowed to int.
        return (int) (component.getRamInfoProvider().getInfo().getFree() / 1048576L);
    }

    @Override
    public RamInfoProvider getRamInfoProvider() {
        return component.getRamInfoProvider();
    }
}
