/*
 * Shows a full-screen WebView that loads the URL passed in the intent extra "u". It configures the
 * WebView for scripts, storage, cookies, pop-up windows and mixed content, and hands page events
 * to RfChromeClient and RfWebViewClient. The back key walks through the WebView's history first. A
 * file-picker result with request code 2 is delivered to filePathCallback. The WebView state is
 * saved and restored with the activity.
 */
package com.ixrevia.pianotiles;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import b.c.a.RfChromeClient;
import b.c.a.RfWebViewClient;

public class RfActivity extends Activity {
    public WebView webView;
    /**
     * Set outside this class; it is held until a picker result with request code 2 answers it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        webView = findViewById(R.id.hhghfj);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebChromeClient(new RfChromeClient(this));
        webView.setWebViewClient(new RfWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra("u"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and up events are consumed while there is history, but goBack runs
            // only on the up event, so one press moves back one page. With no history, the key
            // goes to default handling.
            if (webView.canGoBack()) {
                // Одно нажатие - одна страница назад (по отпусканию)
                if (event.getAction() == KeyEvent.ACTION_UP) webView.goBack();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without data, leaves uri null.
        Uri uri = data != null && resultCode == RESULT_OK ? data.getData() : null;
        if (requestCode == 2) {
            if (filePathCallback == null) {
                return;
            }
            if (uri != null) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            } else {
                // An empty array answers the callback with no file, which ends the WebView's
                // pending file request.
                filePathCallback.onReceiveValue(new Uri[0]);
            }
            // Cleared so that each callback is answered only once.
            filePathCallback = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after super, so the WebView state is restored once the activity's own state is back
        // in place.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}
