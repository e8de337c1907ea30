/*
 * Web view that setData configures from a WebViewParams object: it applies the progress bar,
 * JavaScript, proxy mode and content mode, then either loads the URL or renders the supplied HTML
 * against a base URL. showFragment opens a URL in a PageFragment placed over the activity content,
 * popping the previous back-stack entry first.
 */
package nu.bi.coreapp;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import nu.bi.binuproxy.BaseWebView;
import nu.bi.coreapp.model.WebViewParams;
import nu.bi.coreapp.content.ContentFactory;
import nu.bi.coreapp.content.ContentSource;
import nu.bi.etnews.R;

public class CustomWebView extends BaseWebView {

    private String  url, originalUrl, baseUrl, tag, htmlData;
    private WebMode mode;
    private boolean keepHistory;
    private boolean binuEnabled = false;
    private ArrayList<Pattern> aclPatterns;
    private ContentSource contentSource;
    private Context hostContext;
    // Set just before loading url in setData() method call.
    static boolean externalMode;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setData(WebViewParams webViewParams, Context context) {
        final ProgressBar progressBar = getRootView().findViewById(R.id.progressbar_content);
        if (progressBar != null && webViewParams.showProgress) {
            setProgressBar(progressBar);
        }
        hostContext = context;
        getSettings().setJavaScriptEnabled(webViewParams.jsEnabled);
        binuEnabled = webViewParams.binuEnabled;
        // BROWSER open mode forces EXTERNAL whatever webMode says.
        mode = webViewParams.openMode == WebViewParams.OpenMode.BROWSER
                ? WebMode.EXTERNAL : webViewParams.webMode;

        // A failed proxy switch only shows a dialog, and loading still continues below.
        if (!setProxyMode(mode)) {
            Log.e("CustomWebView", "setData: Failed to set proxy to mode " + webViewParams.webMode);
            final Map<Integer, DialogHelper.DialogButton> buttonMap = new HashMap<>();
            buttonMap.put(DialogInterface.BUTTON_POSITIVE,
                    new DialogHelper.DialogButton(getContext().getString(R.string.alert_dialog_continue),
                            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }));
            // The dialog has a single continue button that only dismisses it.
            DialogHelper.showDialog(getContext(), buttonMap, null);
        }
        setContentMode(webViewParams.contentMode);
        keepHistory = webViewParams.keepHistory;
        originalUrl = webViewParams.url;
        url = originalUrl;
        // In URLPROXY mode the page URL is its own base; otherwise an explicit baseUrl wins,
        // falling back to the URL.
        baseUrl = mode == WebMode.URLPROXY ? url
                : webViewParams.baseUrl == null ? webViewParams.url : webViewParams.baseUrl;
        htmlData = webViewParams.htmlData;
        aclPatterns = webViewParams.aclPatterns;
        // The default source is written back into the caller's params object, so later users of
        // those params see it too.
        if (webViewParams.contentSource == null) {
            webViewParams.contentSource = ContentFactory.create("webview", "default");
        }
        contentSource = webViewParams.contentSource;
        tag = webViewParams.tag;
        setBinuInternal(webViewParams.binuEnabled);

        // Null or empty HTML means a URL load; externalMode is set just before it.
        if (htmlData == null || htmlData.isEmpty()) {
            externalMode = mode == WebMode.EXTERNAL;
            loadUrl(url);
        } else {
            // baseUrl serves as both the base for relative links and the history URL.
            loadDataWithBaseURL(baseUrl, htmlData, "text/html", null, baseUrl);
        }
    }

    @Override
    public final void showFragment(final String url) {
        final PageFragment pageFragment = PageFragment.newInstance(url);
        // The context must be an android.support.v7.app.AppCompatActivity, or the cast throws
        // ClassCastException.
        android.support.v4.app.FragmentManager fm =
                ((android.support.v7.app.AppCompatActivity) getContext()).getSupportFragmentManager();
        final int entryCount = fm.getBackStackEntryCount();
        // popBackStack() runs only when getBackStackEntryCount() reports at least one entry.
        if (entryCount > 0) {
            // The pop is queued before the commit below, so the new fragment takes the place of
            // the top entry instead of deepening the stack.
            fm.popBackStack();
        }
        // add, not replace, puts the fragment over the activity's root content view.
        fm.beginTransaction().add(android.R.id.content, pageFragment).addToBackStack(null).commit();
    }
}
