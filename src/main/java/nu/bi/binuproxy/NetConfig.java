package nu.bi.binuproxy;

// Settings of the shared HTTP clients. The proxy defaults to this machine.
public class NetConfig {
    public long cacheSize = 10 * 1024 * 1024;
    public int connectTimeout = 15;
    public int readTimeout = 30;
    public int maxStaleHours = 24 * 7;
    public boolean indicatorsEnabled;
    public String proxyHost = "localhost";
    public int proxyPort = 8080;
}
