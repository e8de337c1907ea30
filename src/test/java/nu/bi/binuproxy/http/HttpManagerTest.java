/*
 * Robolectric tests of HttpManager against a MockWebServer that acts as the proxy. Each test
 * starts a fresh server, points the shared config's proxy port at it and rebuilds HttpManager, so
 * every request the clients send lands on that server. They cover one-time initialization, binuTag
 * turned into a Cache-Control max-stale, offline reads from the cache, cache clearing, image
 * request headers and reason-code parsing.
 */
package nu.bi.binuproxy.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import nu.bi.binuproxy.ProxyManager;
import nu.bi.binuproxy.ResourceHolder;
import nu.bi.etnews.R;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import retrofit2.Retrofit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private static final String PAGE = "http://news.example/p";
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer proxy = new MockWebServer();

    @Before
    public void initialize() throws IOException {
        proxy.start();
        // The host stays at the config default, localhost, so only the port has to change.
        ProxyManager.getConfig().proxyPort = proxy.getPort();
        ResourceHolder.StringIds.net_error_t = R.string.net_error;
        ResourceHolder.StringIds.restricted_error_t = R.string.restricted_error;
        HttpManager.retrofit = null; // so that everything is built again for this proxy
        HttpManager.initialize(context);
    }

    @After
    public void stop() throws IOException {
        proxy.shutdown();
    }

    /**
     * Sends one GET through the given client, closes the response and returns what the server saw.
     * takeRequest returns null if nothing arrives within five seconds.
     */
    private RecordedRequest sent(OkHttpClient client, String url) throws Exception {
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return proxy.takeRequest(5, TimeUnit.SECONDS);
    }

    private String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return HttpManager.retrofit.callFactory().newCall(request).execute().body().string();
    }

    // Leaves a "fresh" answer queued behind the cached one.
    private void cacheThenGoOffline() throws IOException {
        // max-age=0 makes this response stale at once, so serving it later needs a max-stale
        // allowance, not freshness.
        proxy.enqueue(new MockResponse().setBody("cached").addHeader("Cache-Control", "max-age=0"));
        proxy.enqueue(new MockResponse().setBody("fresh"));
        assertEquals("cached", get(PAGE));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void initializeBuildsBothClientsOnceOnTheProxy() {
        Retrofit retrofit = HttpManager.retrofit;
        assertEquals("http://localhost:" + proxy.getPort() + "/", retrofit.baseUrl().toString());
        HttpManager.initialize(context);
        assertSame(retrofit, HttpManager.retrofit);
        assertEquals(context.getString(R.string.net_error), HttpManager.netErrorMessage);
    }

    @Test
    public void binuTagIsStrippedAndGivesMaxStaleInDays() throws Exception {
        OkHttpClient client = (OkHttpClient) HttpManager.retrofit.callFactory();
        // Each row holds the URL sent, the URL the proxy must see and the expected max-stale in
        // seconds. binuTag=3 gives 3 × 86400 = 259200 wherever it sits in the query, and a value
        // that isn't a number gives 172800, which is two days.
        String[][] cases = {
                {PAGE + "1?binuTag=3&a=1", PAGE + "1?a=1", "259200"},
                {PAGE + "2?a=1&binuTag=3", PAGE + "2?a=1", "259200"},
                {PAGE + "3?binuTag=x", PAGE + "3", "172800"}};
        for (String[] c : cases) {
            proxy.enqueue(new MockResponse());
            RecordedRequest request = sent(client, c[0]);
            assertEquals("GET " + c[1] + " HTTP/1.1", request.getRequestLine());
            assertEquals("max-stale=" + c[2], request.getHeader("Cache-Control"));
        }
    }

    @Test
    public void offlineGetIsAnsweredFromTheCache() throws Exception {
        cacheThenGoOffline();
        assertEquals("cached", get(PAGE));
        // One request in total means the second get never reached the server.
        assertEquals(1, proxy.getRequestCount());
    }

    @Test
    public void clearCacheEvictsEveryResponse() throws Exception {
        cacheThenGoOffline();
        assertTrue(HttpManager.clearCache());
        // With the cache emptied, the get goes to the server and receives the queued "fresh"
        // answer.
        assertEquals("fresh", get(PAGE));
    }

    @Test
    public void imageRequestsCarryTheImageHeaders() throws Exception {
        proxy.enqueue(new MockResponse());
        Thread load = new Thread(() -> { // Picasso loads no image on the main thread
            try {
                HttpManager.picasso.load(PAGE + "?binuTag=1").get();
            } catch (IOException emptyImage) {
            }
        });
        load.start();
        load.join();
        RecordedRequest request = proxy.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET " + PAGE + " HTTP/1.1", request.getRequestLine());
        assertEquals("image/*", request.getHeader("Accept"));
        assertEquals("http://image.example/", request.getHeader("Referer"));
        // Every header HeaderProvider builds for (false, 1536) must arrive with the same value.
        HeaderProvider.getHeaders(false, 1536).forEach((name, value) ->
                assertEquals(value, request.getHeader(name)));
    }

    @Test
    public void parseReasonCodeIgnoresCase() {
        // Matching ignores case, and unknown text maps to UNKNOWN instead of throwing.
        assertEquals(HttpManager.ReasonCode.ETIMEDOUT, HttpManager.parseReasonCode("eTimedOut"));
        assertEquals(HttpManager.ReasonCode.UNKNOWN, HttpManager.parseReasonCode("busy"));
    }
}
