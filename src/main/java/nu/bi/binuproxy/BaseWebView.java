/*
 * Abstract web view that installs its own clients in both constructors, so progress reaches an
 * optional bar and each link the page follows goes to the subclass instead of loading here. For
 * URLPROXY loads, the proxy address comes from HttpManager and is written to JVM system
 * properties. Those properties are process-wide, so a mode switch made by one view holds for
 * everything in the process that reads them, until the next switch.
 */
package nu.bi.binuproxy;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.net.InetSocketAddress;

import nu.bi.binuproxy.http.HttpManager;

// Loads through the app's proxy or directly, and hands each followed link to showFragment().
public abstract class BaseWebView extends WebView {
    public enum WebMode { URLPROXY, EXTERNAL }

    private ProgressBar progressBar;
    private int contentMode;
    private boolean binuInternal;

    public BaseWebView(Context context) {
        super(context);
        setClients();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClients();
    }

    private void setClients() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showFragment(url);
                // Returning true keeps the WebView from loading the URL itself, so what opens is
                // left to showFragment alone.
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress events can arrive before setProgressBar is called, and with no bar they
                // are dropped. The bar hides at 100 and shows for any lower value.
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
                }
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    // EXTERNAL clears the system proxy. URLPROXY sets the app's proxy and fails while there is none.
    public boolean setProxyMode(WebMode mode) {
        if (mode == WebMode.EXTERNAL) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            return true;
        }
        InetSocketAddress address = HttpManager.getProxyAddress();
        // On this path the properties keep whatever an earlier call left, either cleared or an
        // older proxy.
        if (address == null)
            return false;
        System.setProperty("http.proxyHost", address.getHostString());
        System.setProperty("http.proxyPort", String.valueOf(address.getPort()));
        return true;
    }

    public void setContentMode(int contentMode) {
        this.contentMode = contentMode;
    }

    public void setBinuInternal(boolean binuInternal) {
        this.binuInternal = binuInternal;
    }

    public abstract void showFragment(String url);
}
