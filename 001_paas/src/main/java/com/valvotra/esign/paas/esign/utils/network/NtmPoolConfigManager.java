/*
 * Collects connection-pool limits through chainable setters: a total maximum, a default per-route
 * maximum and per-route maximums keyed by each route's host URI. It also renders them as log text.
 * Adding a route whose scheme, host and port are already present replaces the earlier entry.
 */
package com.valvotra.esign.paas.esign.utils.network;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NtmPoolConfigManager {

    /**
     * This is a concurrent map, so routes may be added while others read. getAllRoutes returns its
     * live values view.
     */
    private Map<String, NtmRouteConfig> routeManager = new ConcurrentHashMap<String, NtmRouteConfig>();
    private Integer maxTotalConnection;
    private Integer defaultMaxPerRouteConnection;

    public NtmPoolConfigManager add(NtmRouteConfig conf) {
        String hostURI = conf.getHost().toHostURI();
        routeManager.put(hostURI, conf);

        return this;
    }

    public NtmPoolConfigManager setDefaultMaxPerRouteConnection(Integer maxConnectionPerRoute) {
        this.defaultMaxPerRouteConnection = maxConnectionPerRoute;
        return this;
    }

    public NtmPoolConfigManager setMaxTotalConnection(Integer maxConnection) {
        this.maxTotalConnection = maxConnection;
        return this;
    }

    public Collection<NtmRouteConfig> getAllRoutes() {
        return routeManager.values();
    }

    public Integer getMaxTotalConnection() {
        return this.maxTotalConnection;
    }

    public Integer getDefaultMaxPerRouteConnection() {
        return this.defaultMaxPerRouteConnection;
    }

    /**
     * Both limits must be set before calling, since they unbox into the int parameters of the
     * helpers and a null would throw NullPointerException. Each entry starts on a new line after a
     * CRLF.
     */
    public String print() {
        StringBuilder builder = new StringBuilder();
        builder.append(print("maxTotalConnection", maxTotalConnection));
        builder.append(print("defaultMaxPerRouteConnection", defaultMaxPerRouteConnection));

        Collection<NtmRouteConfig> routes = this.getAllRoutes();
        builder.append(print("routes", routes.size()));
        for(NtmRouteConfig conf : routes) {
            String hostURI = conf.getHost().toHostURI();
            builder.append(print("routeConnection", hostURI, conf.getMaxConnection()));
        }

        return builder.toString();
    }

    private String print(String name, int value) {
        return String.format("\r\nset connection pool. [%s] => %d", name, value);
    }

    private String print(String name, String subname, int value) {
        return String.format("\r\nset connection pool. [%s-%s] => %d", name, subname, value);
    }

}
