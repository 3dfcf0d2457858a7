/*
 * Decides where links from RfActivity's WebView open: web pages stay in the WebView, and other
 * schemes go to whatever app handles ACTION_VIEW.
 */
package b.c.a;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrevia.pianotiles.RfActivity;

public class RfWebViewClient extends WebViewClient {
    public RfActivity activity;

    public RfWebViewClient(RfActivity activity) {
        this.activity = activity;
    }

    /**
     * Страницы http и https открываем в этом же окне,
     * остальные ссылки (tel:, mailto:) отдаем системе
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix check is case-sensitive, so only lowercase http and https stay in the
        // WebView.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
