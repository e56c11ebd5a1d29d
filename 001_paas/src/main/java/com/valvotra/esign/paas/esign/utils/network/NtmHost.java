package com.valvotra.esign.paas.esign.utils.network;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.network.constants.NtmScheme;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NtmHost {

    private static final Logger LOGGER = LoggerFactory.getLogger(NtmHost.class);
    private String host;
    private int port;
    private NtmScheme scheme;

    /**
     * A syntax error is logged and rethrown as an invalid-URL error. URI reports -1 when no port
     * is written, so init then uses the scheme default: for example, an https URI without a port
     * gets 443.
     */
    public NtmHost(String uri) throws SuperException {
        URI u;
        try {
            u = new URI(uri);
        } catch (URISyntaxException e) {
            LOGGER.error("invalid uri. uri:{}", uri);
            throw ErrorsDiscriptor.InvalidFormatUrl.e(e);
        }

        init(NtmScheme.from(u.getScheme()), u.getHost(), u.getPort());
    }

    public NtmHost(NtmScheme scheme, String ip, int port) {
        init(scheme, ip, port);
    }

    public String toHostURI() {
        return scheme.description() + "://" + host + ":" + port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public NtmScheme getScheme() {
        return scheme;
    }

    private void init(NtmScheme scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;

        if (port <= 0) {
            this.port = scheme.defaultPort();
        } else {
            this.port = port;
        }

    }
}
