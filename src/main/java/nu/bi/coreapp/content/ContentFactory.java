package nu.bi.coreapp.content;

public final class ContentFactory {
    // A new source for type "webview", null for other types.
    public static ContentSource create(String type, String name) {
        return "webview".equals(type) ? new ContentSource(name) : null;
    }
}
