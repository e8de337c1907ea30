package nu.bi.binuproxy.http;

import java.net.InetSocketAddress;

import nu.bi.binuproxy.NetConfig;
import nu.bi.binuproxy.ProxyManager;

// The proxy from the config. The address stays unresolved: no lookup on the main thread.
final class ProxyEndpoint {
    final InetSocketAddress address;

    ProxyEndpoint() {
        NetConfig config = ProxyManager.getConfig();
        address = InetSocketAddress.createUnresolved(config.proxyHost, config.proxyPort);
    }

    @Override
    public String toString() {
        return "http://" + address.getHostString() + ":" + address.getPort() + "/";
    }
}
