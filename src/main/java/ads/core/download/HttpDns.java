package ads.core.download;

/** HTTP-DNS: a host's address from a DNS service over HTTP, used when the system's DNS fails a download. */
public final class HttpDns {
    public interface Resolver {
        /** The host's IP address, or null. */
        String resolve(String host);
    }
}
