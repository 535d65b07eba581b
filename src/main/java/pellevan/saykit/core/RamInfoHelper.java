package pellevan.saykit.core;

import pellevan.shared.platform.info.RamInfoProvider;

public final class RamInfoHelper implements RamInfoSource, RamInfoHolder {
    public final RamInfoHolder delegate;

    public RamInfoHelper(AppComponent3 component) {
        delegate = component;
    }

    public int getFreeRamMb() {
        return (int) (delegate.getRamInfoProvider().getInfo().getFree() / 1048576L);
    }

    @Override
    public RamInfoProvider getRamInfoProvider() {
        return delegate.getRamInfoProvider();
    }
}
