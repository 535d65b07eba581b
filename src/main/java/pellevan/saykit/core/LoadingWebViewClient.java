/*
 * Drives a WebView screen's progress, content and error views from WebView page events, and
 * records load errors in the PageState supplied by the page controller. A page start shows
 * progress and a page finish hides it. A main-frame error swaps the WebView for the error group,
 * and a render process crash resets the state and reloads.
 */
package pellevan.saykit.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoadingWebViewClient extends WebViewClient {
    public final SayKitViews viewHolder;
    public final PageController stateSource;

    public LoadingWebViewClient(SayKitViews viewHolder, PageController stateSource) {
        this.viewHolder = viewHolder;
        this.stateSource = stateSource;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((View) viewHolder.webProgress.getValue()).setVisibility(View.GONE);
        // WebView still reports onPageFinished after a failed load, so the page is shown only when
        // no error is on screen.
        if (((View) viewHolder.errorGroup.getValue()).getVisibility() != View.VISIBLE) {
            ((WebView) viewHolder.webView.getValue()).setVisibility(View.VISIBLE);
        }

        PageState pageState = stateSource.getPageState();
        pageState.error = null;
        LogUtils.log(pageState.logger, pageState.name, "onPageFinished", null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((View) viewHolder.webProgress.getValue()).setVisibility(View.VISIBLE);
        ((WebView) viewHolder.webView.getValue()).setVisibility(View.VISIBLE);
        // A new load removes the error view left by the previous attempt.
        if (((View) viewHolder.errorGroup.getValue()).getVisibility() == View.VISIBLE) {
            ((View) viewHolder.errorGroup.getValue()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources leave the UI alone; only a failure of the main document shows
        // the error group.
        if (request != null && request.isForMainFrame()) {
            ((View) viewHolder.webProgress.getValue()).setVisibility(View.GONE);
            ((View) viewHolder.errorGroup.getValue()).setVisibility(View.VISIBLE);
            ((WebView) viewHolder.webView.getValue()).setVisibility(View.INVISIBLE);

            PageState pageState = stateSource.getPageState();
            // A null error is recorded as code 0 with an empty description.
            int errorCode = error != null ? error.getErrorCode() : 0;
            String description = error != null && error.getDescription() != null ?
                    error.getDescription().toString() : "";

            PageError pageError = pageState.error = new PageError(errorCode, description);
            LogUtils.log$default(pageState.logger, pageState.name, "onReceivedError", String.valueOf(pageError), null, 8);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        PageState pageState = stateSource.getPageState();
        pageState.reset();

        stateSource.reload();
        // Returning true tells WebView the crash was handled, so the app process is not killed.
        return true;
    }
}
