/*
 * Executes requests that carry a body, giving the config's request-ready hook the request and its
 * entity before the shared pooled run.
 */
package com.valvotra.esign.paas.esign.utils.network.impl.http;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfigT;
import com.valvotra.esign.paas.esign.utils.network.NtmResponse;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class NtmHttpEntityExecutor<T> extends AbstractNtmHttpExecutor<T, HttpEntityEnclosingRequestBase> {

    public NtmHttpEntityExecutor(HttpEntityEnclosingRequestBase request, HttpConfigT<T> httpConfigT) {
        super(request, httpConfigT);
    }

    @Override
    public NtmResponse<T> execute() throws SuperException {
        return run(request, httpConfigT);
    }

    /**
     * This method is private, so it overloads rather than overrides the base run. execute here
     * picks it because the request field is typed as an entity request, and it hands over to
     * super.run afterwards.
     */
    private NtmResponse<T> run(HttpEntityEnclosingRequestBase request, HttpConfigT<T> config) throws SuperException {
        if (null != config.getRequestReady()) {
            config.getRequestReady().ready(request, request.getEntity());
        }

        return super.run(request, config);
    }

}
