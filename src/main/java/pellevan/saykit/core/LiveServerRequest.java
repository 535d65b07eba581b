package pellevan.saykit.core;

import pellevan.saykit.SayKitRequestLiveServerCallback;

/**
 * Carries one live-server request as an immutable value: its URL, its body text and the callback
 * that travels with it.
 */
public final class LiveServerRequest {
    public final String url;
    public final String body;
    public final SayKitRequestLiveServerCallback callback;

    public LiveServerRequest(String url, String body, SayKitRequestLiveServerCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }
}
