/*
 * Holds one client's project and signature configuration, a registry of model factories keyed by
 * interface strings, and a concurrent string cache. URLs come in through applyUrls or applyUrlMap,
 * which hand them to the registry's factories. createModel then finds a factory by an
 * InterfaceKey's string and builds a model from it, and getTsaUrl reads a URL back through that
 * path.
 */
package com.valvotra.esign.paas.tech.client.context;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrl;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.ModelFactory;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.sdk.bean.ProjectConfig;
import com.valvotra.esign.paas.sdk.bean.SignatureConfig;
import com.valvotra.esign.paas.tech.bean.model.TsaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientContext {

    private ProjectConfig projectConfig;
    private SignatureConfig signatureConfig;
    private ModelFactoryRegistry urlRegistry;
    /**
     * Created empty with initial capacity 16. This class never writes to it, so its contents come
     * from whoever holds the map returned by getUrlCache.
     */
    private ConcurrentHashMap<String, String> urlCache;

    public ClientContext(ProjectConfig _projectConfig, SignatureConfig _signatureConfig) {
        projectConfig = _projectConfig;
        signatureConfig = _signatureConfig;
        urlRegistry = new ModelFactoryRegistry();
        urlCache = new ConcurrentHashMap<String, String>(16);
    }

    public ProjectConfig getProjectConfig() {
        return projectConfig;
    }

    public void setProjectConfig(ProjectConfig projectConfig) {
        this.projectConfig = projectConfig;
    }

    public SignatureConfig getSignatureConfig() {
        return signatureConfig;
    }

    public void setSignatureConfig(SignatureConfig signatureConfig) {
        this.signatureConfig = signatureConfig;
    }

    public ModelFactoryRegistry getUrlRegistry() {
        return this.urlRegistry;
    }

    public ConcurrentHashMap<String, String> getUrlCache() {
        return this.urlCache;
    }

    public void applyUrls(List<InterfaceUrl> urls) {
        this.urlRegistry.applyUrls(urls);
    }

    public void applyUrlMap(Map<String, String> urlMap) {
        this.urlRegistry.applyUrlMap(urlMap);
    }

    /**
     * The lookup returns null for an unregistered key, which would throw NullPointerException on
     * the next line. The cast to T is unchecked, so a mismatched T fails with ClassCastException
     * where the caller assigns the result.
     */
    public <T extends SuperModel> T createModel(InterfaceKey _key) throws SuperException {
        ModelFactory factory = this.getUrlRegistry().getFactories().get(_key.key());
        return (T) factory.createModel();
    }

    // 将缓存展开为 key, value, key, value ... 的列表
    public List<String> flattenUrlCache() {
        // The map's iteration order is unspecified, but each key is followed directly by its
        // value: {a=x, b=y} may give [a, x, b, y] or [b, y, a, x]. An empty cache gives an empty
        // list.
        List<String> urls = new ArrayList<>();
        if (null == this.urlCache || this.urlCache.isEmpty()) {
            return urls;
        }

        for (Map.Entry<String, String> entry : this.urlCache.entrySet()) {
            urls.add(entry.getKey());
            urls.add(entry.getValue());
        }
        return urls;
    }

    // ~ 对外提供的信息

    public String getTsaUrl() throws SuperException {
        // The cast holds because TSA_SERVER is registered with TsaModel.class.
        return ((TsaModel) this.createModel(InterfaceKey.TSA_SERVER)).getUrl();
    }
}
