package unnamed;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

/**
 * Pluggable host lookup: implementations map a URI's host to one address, or throw.
 */
public interface DnsResolver {
    /**
     * Resolves the hostname of the specified URI.
     *
     * @param uri the URI whose hostname is to be resolved
     * @return an address the specified {@code uri} resolves to
     * @throws UnknownHostException if the hostname cannot be resolved
     */
    InetAddress resolve(URI uri) throws UnknownHostException;
}
