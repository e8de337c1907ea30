package nu.bi.binuproxy.http;

import java.util.HashMap;
import java.util.Map;

public final class HeaderProvider {
    // Whether the request is the app's own, and the width in pixels to fit content to.
    public static Map<String, String> getHeaders(boolean internal, int width) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Proxy-Internal", String.valueOf(internal));
        headers.put("X-Content-Width", String.valueOf(width));
        return headers;
    }
}
