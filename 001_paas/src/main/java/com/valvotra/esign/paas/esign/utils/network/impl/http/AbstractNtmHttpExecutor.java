/*
 * Runs one HTTP request through a pooled HttpClient and turns the reply into a typed NtmResponse.
 * The constructor installs configured headers into the request once. execute then calls run, which
 * calls rawRun to get a client from the config's pool or a shared default, send the request, read
 * the status and whole body, and fire the response-ready hook. The config then parses the code and
 * bytes with its encoding. A non-2xx status is returned rather than thrown, and success() reports
 * it. Subclasses reuse run after their own preparation.
 */
package com.valvotra.esign.paas.esign.utils.network.impl.http;

import com.valvotra.esign.paas.esign.utils.IOUtil;
import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfigT;
import com.valvotra.esign.paas.esign.utils.httppool.HttpPool;
import com.valvotra.esign.paas.esign.utils.network.NtmExecutor;
import com.valvotra.esign.paas.esign.utils.network.NtmResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractNtmHttpExecutor <T, RT extends HttpUriRequest> implements NtmExecutor<T> {

    /**
     * Carries the status code and full body bytes from rawRun to parsing.
     */
    private static class RawNtmHttpResponse {
        private int code;
        private byte[] data;

        private RawNtmHttpResponse(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }
    }

    protected RT request;
    protected HttpConfigT<T> httpConfigT;

    /**
     * This pool is static, so every executor whose config names no pool shares it.
     */
    private static HttpPool defaultGlobalPool = new HttpPool(10, 2);
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractNtmHttpExecutor.class);

    /**
     * httpConfigT is dereferenced at once, so it must not be null. Headers are added to the
     * request here, so each call of execute reuses that same prepared request.
     */
    protected AbstractNtmHttpExecutor(RT request, HttpConfigT<T> httpConfigT) {
        if (null != httpConfigT.getHeaderMgmt()) {
            httpConfigT.getHeaderMgmt().installHeaders(request);
        }
        this.request = request;
        this.httpConfigT = httpConfigT;
    }

    @Override
    public NtmResponse<T> execute() throws SuperException {
        return run(request, httpConfigT);
    }

    /**
     * The result is parsed once, before the response object is built, so getResult returns the
     * same value on every call. Any exception from parse propagates, and no response is returned.
     */
    protected NtmResponse<T> run(HttpUriRequest request, HttpConfigT<T> config) throws SuperException {
        final RawNtmHttpResponse raw = rawRun(request, config);
        final T result = config.parse(raw.code, raw.data, config.getEncoding());

        return new NtmResponse<T>() {
            @Override
            public T getResult() {
                return result;
            }

            @Override
            public int getCode() {
                return raw.code;
            }

            @Override
            public boolean success() {
                return httpStatusIsOk(raw.code);
            }
        };
    }

    private synchronized HttpPool getConnectionPool(HttpConfig config) {
        if (null != config.getHttpPool()) {
            return config.getHttpPool();
        }

        return defaultGlobalPool;
    }

    /**
     * Timing starts before the pool lookup, so the logged cost covers getting the client, the
     * round trip and reading the body. SuperExceptions are logged and rethrown as they are; any
     * other failure is wrapped as an external-service error.
     */
    private RawNtmHttpResponse rawRun(HttpUriRequest request, HttpConfig config) throws SuperException {
        CloseableHttpClient cli = null;
        InputStream stm = null;
        long t1 = System.currentTimeMillis();
        try {
            HttpPool pool = getConnectionPool(config);
            cli = pool.client(config);

            CloseableHttpResponse response = cli.execute(request);
            // The body stream is taken before the status is checked, so a reply without an entity
            // fails even if its status is 2xx.
            stm = getNetworkStream(response);
            int code = checkResponse(request, response);

            // The hook gets the raw response together with the bytes already read, since the
            // stream has been consumed by this point.
            final byte[] data = response(stm);
            if (null != config.getResponseReady()) {
                config.getResponseReady().ready(response, data);
            }

            return new RawNtmHttpResponse(code, data);
        } catch (SuperException e) {
            LOGGER.error("http to url failed. url:{}", request.getURI().toString());
            LOGGER.error("http client execute failed.", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("http to url failed. url:{}", request.getURI().toString());
            LOGGER.error("http client execute failed.", e);
            throw ErrorsDiscriptor.ExternalService.e(e);
        } finally {
            // This block runs on success and failure alike, so the cost is logged and the stream
            // closed either way.
            long t2 = System.currentTimeMillis();

            LOGGER.info("request execute finished. url:{}, cost:{}", request.getURI(), (t2 - t1));

            close(cli, stm);
        }
    }

    /**
     * Closes only the stream. A close failure is logged and swallowed so it cannot replace the
     * result or the exception in flight.
     */
    private void close(CloseableHttpClient cli, InputStream stm) throws SuperException {
        if (null != stm) {
            try {
                stm.close();
            } catch (IOException e) {
                LOGGER.error("stream close failed and then close the connection.", e);
            }
        }
    }

    /**
     * Reads the whole body into memory; an I/O error becomes an external-service error.
     */
    private byte[] response(InputStream stream) throws SuperException {
        try {
            return IOUtil.readStreamAsByteArray(stream);
        } catch (IOException e) {
            LOGGER.error("read data from response stream failed.", e);
            throw ErrorsDiscriptor.ExternalService.e(e);
        }
    }

    /**
     * Returns the status code in every case; a code outside 2xx is only logged as a warning.
     */
    private int checkResponse(HttpUriRequest request, HttpResponse response) throws SuperException {
        AssertSupport.assertNotnull(response, ErrorsDiscriptor.InternalServiceTaken.e("null response"));
        AssertSupport.assertNotnull(response.getStatusLine(), ErrorsDiscriptor.InternalServiceTaken.e("null response status line"));

        int code = response.getStatusLine().getStatusCode();
        LOGGER.debug("receive http response. code:{}", code);

        if (httpStatusIsOk(code)) {   // 成功
            return code;
        }

        LOGGER.warn("http execute failed. uri:{}, code:{}", request.getURI().toString(), code);
        return code;
    }

    /**
     * Accepts 200 through 299: for example, 204 counts as success while 304 and 404 do not.
     */
    private boolean httpStatusIsOk(int status) {
        return (status >= 200 && status < 300);
    }

    private InputStream getNetworkStream(HttpResponse response) throws SuperException {
        try {
            if (null == response.getEntity()) {
                LOGGER.error("there is no json data in body.");
                throw ErrorsDiscriptor.ExternalService.e();
            }

            return response.getEntity().getContent();
        } catch (Exception e) {
            LOGGER.error("http execute failed.", e);
            throw ErrorsDiscriptor.ExternalService.e(e);
        }
    }
}
