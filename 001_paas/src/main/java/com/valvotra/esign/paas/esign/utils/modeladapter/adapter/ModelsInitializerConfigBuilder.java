/*
 * Collects the settings for a ModelsInitializerConfig, with defaults of HTTP security, a two-hour
 * refresh interval and a callback that does nothing, and validates them in build. build returns an
 * anonymous view over the builder's own fields rather than a copy. Setters called after build
 * therefore change what that config reports.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.adapter;

import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.ProjectAccesser;
import com.valvotra.esign.paas.esign.utils.modeladapter.adapter.model.ModelsSecurity;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsOutput;

public class ModelsInitializerConfigBuilder {

    private ProjectAccesser projectAccesser;
    private String url;
    /**
     * May stay null; see getUrlHttpConfig.
     */
    private HttpConfig httpConfig;
    private ModelsSecurity security = ModelsSecurity.HTTP;
    private long refreshInterval = DEFAULT_REFRESH_INTERVAL;
    /**
     * The default callback ignores the result.
     */
    private ModelsInitializing initializing = new ModelsInitializing() {
        @Override
        public void initializing(InterfaceUrlsOutput result) {

        }
    };

    /**
     * 10 minutes = 600,000 ms, the smallest interval that check accepts.
     */
    private static final long MIN_REFRESH_INTERVAL  = 10 * 60 * 1000;
    /**
     * 2 hours = 7,200,000 ms, already in milliseconds, unlike the argument of the setter.
     */
    private static final long DEFAULT_REFRESH_INTERVAL  = 2 * 60 * 60 * 1000;

    private static final long MM_PER_MIN  = 60 * 1000;

    public ModelsInitializerConfigBuilder(final ProjectAccesser projectAccesser, final String url) {
        this(projectAccesser, url, null);
    }

    public ModelsInitializerConfigBuilder(final ProjectAccesser projectAccesser, final String url, final HttpConfig httpConfig) {
        this.projectAccesser = projectAccesser;
        this.url = url;
        this.httpConfig = httpConfig;
    }

    public ModelsInitializerConfigBuilder setRefreshInterval(long refreshInterval) {
        // The argument is in minutes, so 30 becomes 1,800,000 ms. Values under 10 fail in build.
        this.refreshInterval = refreshInterval * MM_PER_MIN;
        return this;
    }

    public ModelsInitializerConfigBuilder setSecurity(ModelsSecurity security) {
        this.security = security;
        return this;
    }

    public ModelsInitializerConfigBuilder setInitializing(ModelsInitializing initializing) {
        this.initializing = initializing;
        return this;
    }

    public ModelsInitializerConfig build() throws SuperException {
        // Validation runs only here. The returned config checks nothing again.
        check();
        return new ModelsInitializerConfig() {
            @Override
            public ProjectAccesser getProjectAccesser() {
                return projectAccesser;
            }

            @Override
            public long getRefreshInterval() {
                return refreshInterval;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public ModelsSecurity getSecurity() {
                return security;
            }

            @Override
            public ModelsInitializing getInitializing() {
                return initializing;
            }

            @Override
            public HttpConfig getUrlHttpConfig() {
                // A missing HttpConfig yields a fresh default on each call.
                return null == httpConfig ? new HttpConfig() : httpConfig;
            }
        };
    }

    /**
     * Fields are checked in this order, and the interval range comes last. For example,
     * setRefreshInterval(5) gives 300,000 ms, which is below 600,000 and fails the last check.
     */
    private void check() throws SuperException{
        AssertSupport.assertNotnull(projectAccesser,
                ErrorsDiscriptor.EmptyInputSpec.e("projectAccesser"));
        AssertSupport.assertNotnull(url,
                ErrorsDiscriptor.EmptyInputSpec.e("url"));
        AssertSupport.assertNotnull(security,
                ErrorsDiscriptor.EmptyInputSpec.e("security"));
        AssertSupport.assertNotnull(initializing,
                ErrorsDiscriptor.EmptyInputSpec.e("initializing"));
        AssertSupport.assertTrue(refreshInterval >= MIN_REFRESH_INTERVAL,
                ErrorsDiscriptor.InvalidParameterRange.e("refreshInterval"));
    }

}
