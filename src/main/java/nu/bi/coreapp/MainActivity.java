/*
 * Entry activity: it registers the app's string ids with ResourceHolder, sets up HttpManager, then
 * hands the launching intent's data URL to the layout's CustomWebView. That load goes through the
 * proxy, with progress and JavaScript on.
 */
package nu.bi.coreapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import nu.bi.binuproxy.BaseWebView.WebMode;
import nu.bi.binuproxy.ResourceHolder;
import nu.bi.binuproxy.http.HttpManager;
import nu.bi.coreapp.model.WebViewParams;
import nu.bi.etnews.R;

// The start: shows the page URL of the launching intent.
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set ahead of HttpManager.initialize, whose net error text the tests compare with these
        // strings.
        ResourceHolder.StringIds.net_error_t = R.string.net_error;
        ResourceHolder.StringIds.restricted_error_t = R.string.restricted_error;
        HttpManager.initialize(this);
        setContentView(R.layout.activity_main);

        WebViewParams params = new WebViewParams();
        // getDataString returns null when the intent carries no data URI.
        params.url = getIntent().getDataString();
        params.showProgress = true;
        params.jsEnabled = true;
        params.webMode = WebMode.URLPROXY;
        ((CustomWebView) findViewById(R.id.webview)).setData(params, this);
    }
}
