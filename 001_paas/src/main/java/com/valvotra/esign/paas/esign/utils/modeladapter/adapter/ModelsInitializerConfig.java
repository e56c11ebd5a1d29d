/*
 * Read-only settings for ModelsInitializer: project access, the models URL, security mode, refresh
 * interval in milliseconds, a result callback and HTTP settings.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.adapter;

import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.ProjectAccesser;
import com.valvotra.esign.paas.esign.utils.modeladapter.adapter.model.ModelsSecurity;

public interface ModelsInitializerConfig {

    ProjectAccesser getProjectAccesser();

    long getRefreshInterval();

    String getUrl();

    ModelsSecurity getSecurity();

    ModelsInitializing getInitializing();

    HttpConfig getUrlHttpConfig();
}
