/*
 * Holds two mutable report-instead-snapshot callbacks, one for the UI and one plain. It forwards
 * analytics, scope and settings requests to the AppComponent3 it wraps.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.saykit.SayKitReportInsteadSnapshotCallback;
import pellevan.saykit.SayKitReportInsteadSnapshotUiCallback;

public final class ReportInsteadSnapshotHolder implements ReportInsteadSnapshotProvider, ScopedComponent {
    /**
     * Public and mutable with no constructor assignment, so both callbacks are null until someone
     * sets them.
     */
    public SayKitReportInsteadSnapshotUiCallback uiCallback;
    public SayKitReportInsteadSnapshotCallback callback;
    public final ScopedComponent delegate;

    public ReportInsteadSnapshotHolder(final AppComponent3 source3) {
        this.delegate = source3;
    }

    @Override
    public Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public CoroutineScope getScope() {
        return this.delegate.getScope();
    }

    /**
     * The settings come back as the delegate's ErrorLoggerProvider.
     */
    @Override
    public ErrorLoggerProvider getSettings() {
        return this.delegate.getSettings();
    }

}
