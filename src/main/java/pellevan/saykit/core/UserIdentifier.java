/*
 * Assigns the current user id to tracking clients. updateUserId reads the stored player id, and
 * the device id when the player id is absent, then logs which one it chose and passes it on. The
 * other getters forward to the AppComponent3 given at construction.
 */
package pellevan.saykit.core;

public final class UserIdentifier implements UserId, UserIdDeps {
    public final UserIdDeps delegate;

    public UserIdentifier(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final DeviceId getDeviceId() {
        return this.delegate.getDeviceId();
    }

    @Override
    public final ErrorLoggerProvider getErrorLogger() {
        return this.delegate.getErrorLogger();
    }

    @Override
    public final PlayerId getPlayerId() {
        return this.delegate.getPlayerId();
    }

    @Override
    public final UserTracker getUserTracker() {
        return this.delegate.getUserTracker();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    // Uses the player id when known, otherwise falls back to the device id
    public final void updateUserId() {
        // The player id store, device id store, error logger and user tracker must be the concrete
        // types cast here, or a ClassCastException is thrown.
        String playerId = ((PlayerIdStore) this.delegate.getPlayerId()).playerId;
        UserIdDeps deps = this.delegate;
        // Without a player id, only the error logger receives the device id, and the user tracker
        // is left as it was.
        if (playerId == null) {
            String deviceId = ((DeviceIdStore) deps.getDeviceId()).deviceId;
            Logger logger = this.delegate.getLogger();
            String message = "[UserId] deviceId=" + deviceId;
            ((LogSink) logger).log(message);
            ((pellevan.saykit.platform.PlatformErrorLogger) this.delegate.getErrorLogger()).client.setUserId(deviceId);
            return;
        }
        Logger logger = deps.getLogger();
        String message = "[UserId] playerId=" + playerId;
        ((LogSink) logger).log(message);
        ((UserTrackerImpl) this.delegate.getUserTracker()).client.setUserId(playerId);
        ((pellevan.saykit.platform.PlatformErrorLogger) this.delegate.getErrorLogger()).client.setUserId(playerId);
    }
}
