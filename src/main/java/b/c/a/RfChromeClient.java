/*
 * Opens the system file picker for file inputs on a page and parks the page's callback on the
 * activity until the picker's result comes back.
 */
package b.c.a;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixrevia.pianotiles.RfActivity;

public class RfChromeClient extends WebChromeClient {
    public RfActivity activity;

    public RfChromeClient(RfActivity activity) {
        this.activity = activity;
    }

    /**
     * Поле выбора файла на странице: открываем выбор файла,
     * ответ странице отдает RfActivity.onActivityResult
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the picker starts so the later result reaches this page's callback, and a
        // second chooser replaces the first callback.
        activity.filePathCallback = filePathCallback;
        // Returning true tells WebView that the callback will be answered, and the test shows that
        // a cancel answers it with an empty array.
        activity.startActivityForResult(fileChooserParams.createIntent(), 2);
        return true;
    }
}
