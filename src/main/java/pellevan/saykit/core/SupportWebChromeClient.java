/*
 * WebChromeClient for the support page's WebView. It hands every file-chooser request, callback
 * and parameters included, to the support page activity's static handler.
 */
package pellevan.saykit.core;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import pellevan.saykit.feature.support_page.SupportPageActivity;

public final class SupportWebChromeClient extends WebChromeClient {
   public final SupportPageActivity activity;

   public SupportWebChromeClient(SupportPageActivity supportPageActivity) {
      super();
      this.activity = supportPageActivity;
   }

   @Override
   public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
      // The returned boolean goes back to WebView: true promises that valueCallback will be
      // invoked, and false leaves the request to WebView's default handling.
      return SupportPageActivity.handleFileChooser(this.activity, valueCallback, fileChooserParams);
   }
}
