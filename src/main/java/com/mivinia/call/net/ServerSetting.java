package com.mivinia.call.net;

import java.net.URI;

/**
 * The setting that points the apps' addresses at the server stand-in on this machine: the system
 * property emp.server, e.g. -Demp.server=http://127.0.0.1:18080, which the start and the tests
 * pass. HTTP and the UDP presence socket share its port number. Unset, every address stays as the
 * code writes it.
 */
public final class ServerSetting {
    public static final String PROPERTY = "emp.server";

    private ServerSetting() {
    }

    private static URI server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.trim().isEmpty() ? null : URI.create(value.trim());
    }

    /** "https://moa.customer.example/interface/" becomes "http://127.0.0.1:18080/interface/". */
    public static String url(String url) {
        URI server = server();
        if (server == null || url == null || url.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return server.getScheme() + "://" + server.getRawAuthority() + (path < 0 ? "/" : url.substring(path));
    }

    /** A host with its port, as the IM nav and file hosts are written: "im.customer.example:80" becomes "127.0.0.1:18080". */
    public static String host(String hostAndPort) {
        URI server = server();
        return server == null || hostAndPort == null || hostAndPort.isEmpty() ? hostAndPort : server.getRawAuthority();
    }

    /** The UDP host; none configured stays none. */
    public static String udpHost(String host) {
        URI server = server();
        return server == null || host == null || host.isEmpty() ? host : server.getHost();
    }

    /** The UDP port. */
    public static int udpPort(int port) {
        URI server = server();
        return server == null ? port : server.getPort();
    }
}
