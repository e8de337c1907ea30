/*
 * Builds the app's shared HTTP stack as static state: one Retrofit client and one Picasso image
 * loader, both sending traffic through an HTTP proxy at the ProxyEndpoint address. When a cache
 * directory exists, both share one OkHttp client with a disk cache, an accept-all cookie store and
 * a stale-cache interceptor, and image downloads also get extra request headers. initialize must
 * run first: it sets the connectivity manager the interceptor reads, the cache clearCache evicts,
 * and the error messages.
 */
package nu.bi.binuproxy.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nu.bi.binuproxy.BinuUtils;
import nu.bi.binuproxy.NetConfig;
import nu.bi.binuproxy.ProxyManager;
import nu.bi.binuproxy.ResourceHolder;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class HttpManager {
    public static Picasso picasso;
    static Retrofit retrofit;
    private static final NetConfig config = ProxyManager.getConfig();
    private static ConnectivityManager connectivityManager;

    static ProxyManager.ProxyState proxyState = ProxyManager.ProxyState.UNKNOWN;
    static String selectedId = "0";
    private static ProxyEndpoint proxyEndpoint;
    private static File cacheDirectory;
    private static Cache httpCache;
    public static boolean enabled;
    public static boolean active;
    private static boolean initialized;
    static String netErrorMessage;
    static String restrictedErrorMessage;
    // Reason codes parsed from a status string.
    enum ReasonCode {
        EAGAIN, ETIMEDOUT, ENOENT, EPERM, ENOSPC,
        UNKNOWN
    }

    public static void initialize(Context context) {
        // Repeat calls return here, so the first context and config stay in use; isInitialized
        // uses the same test.
        if (retrofit != null && picasso != null)
            return;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        proxyEndpoint = new ProxyEndpoint();
        String endPoint = proxyEndpoint.toString();
        // The proxy address and the Retrofit base URL both come from the same endpoint.
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyEndpoint.address);

        okhttp3.OkHttpClient okClient = null;
        File rootDir = context.getCacheDir();
        // Without a cache directory, okClient stays null and the fallback below builds clients
        // without this proxy, cache, cookie jar or interceptors.
        if (rootDir != null) {
            cacheDirectory = new File(rootDir, "HttpResponseCache");
            CookieManager cookieManager = new CookieManager();
            httpCache = new Cache(cacheDirectory, config.cacheSize);
            // ACCEPT_ALL stores cookies from every host, including third-party ones.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            okClient = new okhttp3.OkHttpClient.Builder()
                    .proxy(proxy)
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                    .addInterceptor(new StaleCacheInterceptor())
                    .retryOnConnectionFailure(true)
                    .cache(httpCache)
                    .build();
        }

        if (okClient == null) {
            // No cache directory: use default clients.
            retrofit = new Retrofit.Builder().baseUrl(endPoint).build();
            picasso = Picasso.with(context);

        } else {
            retrofit = new Retrofit.Builder().client(okClient).baseUrl(endPoint).build();
            // The derived client keeps the proxy, cache, cookies and stale-cache interceptor, and
            // appends HeaderInterceptor after it, so image requests pass through both in that
            // order.
            final okhttp3.OkHttpClient downloadClient =
                    okClient.newBuilder().addInterceptor(new HeaderInterceptor()).build();

            Picasso.Builder builder = new Picasso.Builder(context);
            com.jakewharton.picasso.OkHttp3Downloader downloader =
                    new com.jakewharton.picasso.OkHttp3Downloader(downloadClient);
            builder.downloader(downloader);
            picasso = builder.build();
        }
        picasso.setIndicatorsEnabled(config.indicatorsEnabled);
        // These messages stay null until initialize reaches this point.
        netErrorMessage = BinuUtils.getString(context, ResourceHolder.StringIds.net_error_t);
        restrictedErrorMessage = BinuUtils.getString(context, ResourceHolder.StringIds.restricted_error_t);
    }

    static ReasonCode parseReasonCode(String status) {
        try {
            // valueOf is case-sensitive, so the status is upper-cased first: "etimedout" maps to
            // ETIMEDOUT, and any name outside the enum, such as "busy", maps to UNKNOWN.
            return ReasonCode.valueOf(status.toUpperCase());
        } catch (IllegalArgumentException x) {
            return ReasonCode.UNKNOWN;
        }
    }

    private final static class HeaderInterceptor implements Interceptor {
        @Override
        public final Response intercept(Chain chain) throws IOException {
            // addHeader appends rather than replaces, so headers already on the request are kept
            // alongside these.
            Request.Builder builder = chain.request().newBuilder()
                    .addHeader("Accept", "image/*")
                    .addHeader("Referer", "http://image.example/");
            // The provider is queried on each request, so its headers can differ between
            // downloads.
            final Map<String, String> headers = HeaderProvider.getHeaders(false, 1536);
            for (String header : headers.keySet()) {
                builder.addHeader(header, headers.get(header));
            }
            return chain.proceed(builder.build());
        }
    }

    // Serves stale cached GET responses when offline or when the url carries a binuTag.
    private final static class StaleCacheInterceptor implements Interceptor {
        @Override
        public final Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            final String query = url.query();
            // This is a plain substring test on the whole query, so "binuTag" inside another
            // parameter's name or value also triggers the override.
            final boolean staleOverride =  query != null && query.contains("binuTag");
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            final boolean connected = networkInfo != null && networkInfo.isConnected();

            if (!connected || staleOverride) {
                if (request.method().equalsIgnoreCase("GET")) {
                    // The parsed binuTag value counts days, so a parsed value of 3 allows 72 hours
                    // of staleness; offline requests without the tag use the configured hour limit
                    // instead.
                    int maxAgeHours = staleOverride
                            ? 24 * BinuUtils.parseInt(request.url().queryParameter("binuTag"), 2)
                            : config.maxStaleHours;

                    // Removes the binuTag parameter so the cache key matches the untagged URL:
                    // "p?x=1&binuTag=3" and "p?binuTag=3&x=1" both become "p?x=1". The first
                    // alternative handles a last parameter, and the second handles one followed by
                    // another.
                    String newUrl = url.toString().replaceAll("[?&]binuTag[^&]*$|(?<=[?&])binuTag[^&]*&", "");
                    HttpUrl urlObject = HttpUrl.parse(newUrl);
                    // maxStale lets the cache answer with a response that expired up to
                    // maxAgeHours ago.
                    CacheControl cacheControl = new CacheControl.Builder()
                            .maxStale(maxAgeHours, TimeUnit.HOURS).build();
                    request = request.newBuilder()
                            .url(urlObject)
                            .cacheControl(cacheControl).build();
                }
            }
            // Non-GET requests and connected requests without the tag pass through unchanged.
            Response response = chain.proceed(request);
            return response;
        }
    }

    // Evicts all entries from the HTTP response cache.
    public static boolean clearCache() {
        // Reports false instead of throwing when eviction fails, and the failure is only logged.
        boolean success = true;
        try {
            httpCache.evictAll();
        } catch (IOException e) {
            Log.e("Http", "clearCache: ignored", e);
            success = false;
        }
        return success;
    }

    public static boolean isInitialized() {
        return retrofit != null && picasso != null;
    }

    public static InetSocketAddress getProxyAddress() {
        // Returns null until initialize has created the endpoint.
        if (proxyEndpoint == null)
            return null;
        return proxyEndpoint.address;
    }

    public static String getSelectedId() {
        return selectedId;
    }
}
