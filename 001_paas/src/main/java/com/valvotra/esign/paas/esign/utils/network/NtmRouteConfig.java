/*
 * Pairs a target host with its maximum connection count and turns the host into an HttpClient
 * route, for use in pool configuration.
 */
package com.valvotra.esign.paas.esign.utils.network;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;

public class NtmRouteConfig {

    private NtmHost host;
    private int maxConnection;

    /**
     * Defaults the maximum to one connection when none is given.
     */
    public NtmRouteConfig(NtmHost host) {
        this(host, 1);
    }

    public NtmRouteConfig(NtmHost host, int max) {
        this.host = host;
        this.maxConnection = max;
    }

    public NtmHost getHost() {
        return host;
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public HttpRoute toHttpRoute() {
        HttpHost h = new HttpHost(host.getHost(), host.getPort(), host.getScheme().description());

        return new HttpRoute(h);
    }
}
