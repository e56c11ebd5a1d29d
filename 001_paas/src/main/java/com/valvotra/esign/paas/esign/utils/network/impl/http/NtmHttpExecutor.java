/*
 * Runs any HttpUriRequest through the base pooled flow as is, with no request-ready hook.
 */
package com.valvotra.esign.paas.esign.utils.network.impl.http;

import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfigT;

import org.apache.http.client.methods.HttpUriRequest;

public class NtmHttpExecutor<T> extends AbstractNtmHttpExecutor<T, HttpUriRequest> {

    public NtmHttpExecutor(HttpUriRequest request, HttpConfigT<T> httpConfigT) {
        super(request, httpConfigT);
    }

}
