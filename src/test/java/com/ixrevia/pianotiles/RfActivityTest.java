/*
 * Tests RfActivity under Robolectric: each test opens it with a URL in extra "u" and uses
 * ShadowWebView to read loads, push history and reach the installed clients, covering settings,
 * back navigation, the file chooser round trip, link routing and state after recreation.
 */
package com.ixrevia.pianotiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RfActivityTest {
    ActivityController<RfActivity> controller;
    RfActivity activity;
    ShadowWebView web;

    @Before
    public void open() {
        // RfActivity loads the URL it finds under the extra key "u".
        Intent intent = new Intent().putExtra("u", "https://example.com/");
        controller = Robolectric.buildActivity(RfActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
    }

    /**
     * Sends a full key press, down then up, as the system does for the back key.
     */
    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsPage() {
        assertEquals("https://example.com/", web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void backGoesOnePage() {
        web.pushEntryToHistory("https://example.com/1");
        web.pushEntryToHistory("https://example.com/2");
        web.pushEntryToHistory("https://example.com/3");
        // Each press steps back one entry, from /3 to /2 and then to /1; with no history left, the
        // third press finishes the activity and the URL stays /1.
        back();
        assertEquals("https://example.com/2", activity.webView.getOriginalUrl());
        back();
        back();
        assertEquals("https://example.com/1", activity.webView.getOriginalUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooser() {
        // An array holds the answers because the anonymous callbacks can only capture effectively
        // final locals.
        final Uri[][] answers = new Uri[2][];
        WebChromeClient client = web.getWebChromeClient();
        // FileChooserParams is abstract, so the test supplies one whose intent asks for any
        // content type.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        ShadowActivity shadow = shadowOf(activity);
        Uri file = Uri.parse("content://files/1");
        // Two rounds run: the first returns RESULT_OK with the file and the second RESULT_CANCELED
        // with the same data, and each round sets a new callback on the activity.
        for (int n = 0; n < 2; n++) {
            final int i = n;
            client.onShowFileChooser(activity.webView, new ValueCallback<Uri[]>() {
                public void onReceiveValue(Uri[] value) { answers[i] = value; }
            }, params);
            Intent picker = shadow.peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            // receiveResult feeds the result to the activity's onActivityResult, which answers the
            // pending callback.
            shadow.receiveResult(picker, n == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().setData(file));
        }
        // OK delivers the chosen file, while cancel delivers an empty array, not null.
        assertArrayEquals(new Uri[]{file}, answers[0]);
        assertEquals(0, answers[1].length);
    }

    @Test
    public void links() {
        // false leaves the https link to the WebView, while true for tel means it went to the
        // system as ACTION_VIEW with the same URI.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://example.com/next"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "tel:123"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:123", intent.getDataString());
    }

    @Test
    public void stateRestored() {
        web.pushEntryToHistory("https://example.com/1");
        web.pushEntryToHistory("https://example.com/2");
        // recreate destroys the activity and builds a new one from saved state, so the new WebView
        // must come back with its history and current page.
        controller.recreate();
        WebView webView = controller.get().webView;
        assertTrue(webView.canGoBack());
        assertEquals("https://example.com/2", webView.getOriginalUrl());
    }
}
