/*
 * Looks up the SDK screen's child views by id within one root view, each only on first access, and
 * keeps them for reuse. Callers get a view through the matching Lazy field's getValue.
 */
package pellevan.saykit.core;

import android.view.View;
import android.webkit.WebView;

import kotlin.Lazy;
import kotlin.LazyKt;

import pellevan.saykit.R;

public final class SayKitViews {
    public final View view;
    public final Lazy cutout;
    public final Lazy closeButton;
    public final Lazy retryButton;
    public final Lazy webView;
    public final Lazy webProgress;
    public final Lazy errorGroup;
    public final Lazy screenProgress;
    public final Lazy content;

    /**
     * Every lookup runs against this root only, so the root must already contain the layout's ids
     * when a field is first read.
     */
    public SayKitViews(View view) {
        this.view = view;
        // Each Lazy uses Kotlin's default synchronized mode, so the lookup is done once and its
        // result, null included, is reused afterwards.
        this.cutout = LazyKt.lazy(() -> findCutout(this));
        this.closeButton = LazyKt.lazy(() -> findCloseButton(this));
        this.retryButton = LazyKt.lazy(() -> findRetryButton(this));
        this.webView = LazyKt.lazy(() -> findWebView(this));
        this.webProgress = LazyKt.lazy(() -> findWebProgress(this));
        this.errorGroup = LazyKt.lazy(() -> findErrorGroup(this));
        this.screenProgress = LazyKt.lazy(() -> findScreenProgress(this));
        this.content = LazyKt.lazy(() -> findContent(this));
    }

    public static final View findCloseButton(SayKitViews views) {
        return views.view.findViewById(R.id.sk_close_button);
    }

    public static final View findContent(SayKitViews views) {
        return views.view.findViewById(R.id.sk_content);
    }

    public static final View findCutout(SayKitViews views) {
        return views.view.findViewById(R.id.sk_cutout);
    }

    public static final View findErrorGroup(SayKitViews views) {
        return views.view.findViewById(R.id.sk_error_group);
    }

    public static final View findRetryButton(SayKitViews views) {
        return views.view.findViewById(R.id.sk_retry_button);
    }

    public static final View findScreenProgress(SayKitViews views) {
        return views.view.findViewById(R.id.sk_screen_progress);
    }

    public static final View findWebProgress(SayKitViews views) {
        return views.view.findViewById(R.id.sk_web_progress);
    }

    /**
     * The cast fails if the view with this id is not a WebView; a missing id gives null, which
     * passes through the cast.
     */
    public static final WebView findWebView(SayKitViews views) {
        return (WebView) views.view.findViewById(R.id.sk_web_view);
    }
}
