/*
 * Robolectric tests that start MainActivity from a VIEW intent and drive its CustomWebView through
 * the shadow WebView. They check the first load, HTML loaded under a base URL, BROWSER open mode
 * forcing a direct load, the Continue dialog when no proxy is set up, and that followed links
 * replace the page fragment instead of stacking.
 */
package nu.bi.coreapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.lang.reflect.Field;

import nu.bi.binuproxy.BaseWebView.WebMode;
import nu.bi.binuproxy.http.HttpManager;
import nu.bi.coreapp.model.WebViewParams;
import nu.bi.etnews.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PAGE = "http://news.example/front";
    private MainActivity activity;
    private CustomWebView webView;
    private final WebViewParams params = new WebViewParams();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        webView = activity.findViewById(R.id.webview);
        // Tests change fields of this one object between setData calls.
        params.url = "http://news.example/a";
        params.webMode = WebMode.URLPROXY;
    }

    @Test
    public void startShowsTheIntentUrlThroughTheProxyWithProgress() {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The port property equals HttpManager's proxy port, showing the start switched to
        // URLPROXY.
        assertEquals(HttpManager.getProxyAddress().getPort() + "", System.getProperty("http.proxyPort"));

        // Progress 100 must hide the bar with id progressbar_content, which shows showProgress
        // connected that bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_content).getVisibility());
    }

    @Test
    public void setDataLoadsHtmlUnderItsBaseAndBrowserForcesExternal() {
        params.baseUrl = "http://base.example/";
        params.htmlData = "<p>news</p>";
        params.webMode = WebMode.EXTERNAL;
        webView.setData(params, activity);
        assertEquals(params.baseUrl, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        // setData fills contentSource, here with the name default.
        assertEquals("default", params.contentSource.name);

        params.webMode = WebMode.URLPROXY; // the page URL is the base
        webView.setData(params, activity);
        assertEquals(params.url, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);

        params.htmlData = null;
        // With no HTML and BROWSER open mode, the URL loads directly although webMode is URLPROXY,
        // and the system proxy is cleared.
        params.openMode = WebViewParams.OpenMode.BROWSER;
        webView.setData(params, activity);
        assertEquals(params.url, shadowOf(webView).getLastLoadedUrl());
        assertNull(System.getProperty("http.proxyHost"));
        assertTrue(CustomWebView.externalMode);
    }

    @Test
    public void failedProxySwitchShowsContinueAndStillLoads() throws Exception {
        // Reflection nulls HttpManager's private endpoint so the switch to URLPROXY fails, and the
        // finally restores it.
        Field endpoint = HttpManager.class.getDeclaredField("proxyEndpoint");
        endpoint.setAccessible(true);
        Object saved = endpoint.get(null);
        endpoint.set(null, null); // as before initialize()
        try {
            webView.setData(params, activity);
        } finally {
            endpoint.set(null, saved);
        }
        // The page still loads after the failed switch.
        assertEquals(params.url, shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.alert_dialog_continue), button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void followedLinkOpensAPageInPlaceOfTheOpenOne() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Fragment commits run on the main looper, hence the idle after each link.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://news.example/b"));
        shadowOf(Looper.getMainLooper()).idle();
        client.shouldOverrideUrlLoading(webView, "http://news.example/c");
        shadowOf(Looper.getMainLooper()).idle();

        // Two followed links leave one back-stack entry, and the fragment in android.R.id.content
        // shows the second link.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        WebView page = (WebView) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("http://news.example/c", shadowOf(page).getLastLoadedUrl());
    }
}
