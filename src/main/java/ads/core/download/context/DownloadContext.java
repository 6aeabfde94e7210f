/*
 * Bundles what every DownloadRunner shares: the status dispatcher, the worker executor, the
 * network monitor and the HTTP-DNS resolver. DownloadManager2 builds one in init and passes it to
 * each runner it starts. Its fields are final, so a different resolver takes a new context, made
 * by calling init again. The resolver is null when the manager set itself up through its lazy
 * fallback.
 */
package ads.core.download.context;

import ads.core.base.network.NetworkMonitor;
import ads.core.download.HttpDns;
import com.tencent.klevin.c.c.N;
import com.tencent.klevin.c.c.P;

/** What every download runner shares: the state dispatcher, the worker executor, the network and HTTP-DNS (may be null). */
public class DownloadContext {
    private final N dispatcher;
    private final P executor;
    private final NetworkMonitor networkMonitor;
    private final HttpDns.Resolver dnsResolver;

    public DownloadContext(N dispatcher, P executor, NetworkMonitor networkMonitor, HttpDns.Resolver dnsResolver) {
        this.dispatcher = dispatcher;
        this.executor = executor;
        this.networkMonitor = networkMonitor;
        this.dnsResolver = dnsResolver;
    }

    public N getDispatcher() {
        return dispatcher;
    }

    public P getExecutor() {
        return executor;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public HttpDns.Resolver getDnsResolver() {
        return dnsResolver;
    }
}
