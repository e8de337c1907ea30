/*
 * Mutable holder with public fields: booleans start false, references null and contentMode 0.
 * setData also writes to it, as the tests see contentSource filled in.
 */
package nu.bi.coreapp.model;

import java.util.ArrayList;
import java.util.regex.Pattern;

import nu.bi.binuproxy.BaseWebView.WebMode;
import nu.bi.coreapp.content.ContentSource;

// What a CustomWebView shows and how.
public class WebViewParams {
    public enum OpenMode { BROWSER }

    public String url, baseUrl, htmlData, tag;
    public boolean showProgress, jsEnabled, binuEnabled, keepHistory;
    public OpenMode openMode;
    public WebMode webMode;
    public int contentMode;
    public ArrayList<Pattern> aclPatterns;
    public ContentSource contentSource;
}
