/*
 * Holds one process-wide NetConfig, and callers read and change its fields in place.
 */
package nu.bi.binuproxy;

public final class ProxyManager {
    public enum ProxyState { UNKNOWN }

    private static final NetConfig config = new NetConfig();

    public static NetConfig getConfig() {
        return config;
    }
}
