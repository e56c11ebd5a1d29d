/*
 * Builds, at construction, a table from interface key strings to model factories, then lets
 * callers attach endpoint URLs to those factories from either a list of key/value records or a
 * plain map. ClientContext creates one registry per context, feeds it URLs, and reads the live
 * table through getFactories to create models. Neither URL method adds keys to the table, so
 * registerDefaults alone decides which interfaces exist, and URL application only updates
 * factories already present.
 */
package com.valvotra.esign.paas.tech.client.context;

import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrl;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.ModelFactory;
import com.valvotra.esign.paas.tech.bean.model.AccountAddModel;
import com.valvotra.esign.paas.tech.bean.model.AccountDeleteModel;
import com.valvotra.esign.paas.tech.bean.model.AccountQueryByNoModel;
import com.valvotra.esign.paas.tech.bean.model.AccountQueryModel;
import com.valvotra.esign.paas.tech.bean.model.AccountUpdateModel;
import com.valvotra.esign.paas.tech.bean.model.AuthFlowUrlModel;
import com.valvotra.esign.paas.tech.bean.model.AuthSignLogModel;
import com.valvotra.esign.paas.tech.bean.model.CancelAuthModel;
import com.valvotra.esign.paas.tech.bean.model.CertFileUrlByAccountModel;
import com.valvotra.esign.paas.tech.bean.model.CertFileUrlByDownloadModel;
import com.valvotra.esign.paas.tech.bean.model.CreateAuthModel;
import com.valvotra.esign.paas.tech.bean.model.CreateAuthSignDetailModel;
import com.valvotra.esign.paas.tech.bean.model.CreateEviModel;
import com.valvotra.esign.paas.tech.bean.model.CreateLegalAuthModel;
import com.valvotra.esign.paas.tech.bean.model.CreateOfficialSealModel;
import com.valvotra.esign.paas.tech.bean.model.CreatePersonSealModel;
import com.valvotra.esign.paas.tech.bean.model.CreateSignDetailModel;
import com.valvotra.esign.paas.tech.bean.model.DigitalSignModel;
import com.valvotra.esign.paas.tech.bean.model.EsignPlatformGBHashSignModel;
import com.valvotra.esign.paas.tech.bean.model.GetFileSystemUrlModel;
import com.valvotra.esign.paas.tech.bean.model.GetGBConfigInfoModel;
import com.valvotra.esign.paas.tech.bean.model.GetSignSealModel;
import com.valvotra.esign.paas.tech.bean.model.GetViewSignDetailUrlModel;
import com.valvotra.esign.paas.tech.bean.model.QueryAuthDetailModel;
import com.valvotra.esign.paas.tech.bean.model.QueryAuthEffectiveInfoModel;
import com.valvotra.esign.paas.tech.bean.model.QueryEviModel;
import com.valvotra.esign.paas.tech.bean.model.SealTemplateImgModel;
import com.valvotra.esign.paas.tech.bean.model.SignLogNewModel;
import com.valvotra.esign.paas.tech.bean.model.SignWithAuthIdModel;
import com.valvotra.esign.paas.tech.bean.model.TimestampHashSignModel;
import com.valvotra.esign.paas.tech.bean.model.TimestampSignWithAuthIdModel;
import com.valvotra.esign.paas.tech.bean.model.TimestampSimpleHashSignModel;
import com.valvotra.esign.paas.tech.bean.model.TsaModel;
import com.valvotra.esign.paas.tech.bean.model.UploadAuthFileModel;
import com.valvotra.esign.paas.tech.bean.model.ValidateSESealModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Maps each InterfaceKey string to a ModelFactory. All 35 InterfaceKey constants are registered
 * here. A constant added without a matching put has no factory, and ClientContext.createModel
 * would then fail on a null factory.
 */
class ModelFactoryRegistry {

    /**
     * Capacity 64 with HashMap's default 0.75 load factor gives a resize threshold of 48, above
     * the 35 registrations, so filling the map causes no resize. getFactories hands out this same
     * map, so changes made through it affect every later lookup.
     */
    private Map<String, ModelFactory> factories = new HashMap<>(64);

    /**
     * Every registry starts fully populated. URLs are attached only afterwards, by applyUrls or
     * applyUrlMap.
     */
    public ModelFactoryRegistry() {
        registerDefaults();
    }

    /**
     * Registration must run before applyUrls, because URLs are only set on factories already
     * present, and calling this() first guarantees that order. A null list throws
     * NullPointerException from the for-each loop.
     */
    public ModelFactoryRegistry(List<InterfaceUrl> urls) {
        this();
        applyUrls(urls);
    }

    public Map<String, ModelFactory> getFactories() {
        return this.factories;
    }

    /**
     * Each put uses the enum's key() string, not the constant name, and a second put with the same
     * key would replace the first factory. The model class is not always named after the constant:
     * GET_SIGN_URL maps to AuthFlowUrlModel and AUTH_SIGN to SignWithAuthIdModel.
     */
    private void registerDefaults() {
        factories.put(InterfaceKey.TSA_SERVER.key(), new ModelFactory(TsaModel.class));
        factories.put(InterfaceKey.SAVE_SIGN_LOG_NEW.key(), new ModelFactory(SignLogNewModel.class));
        factories.put(InterfaceKey.GET_SIGN_SEAL.key(), new ModelFactory(GetSignSealModel.class));
        factories.put(InterfaceKey.CREATE_SIGN_DETAIL.key(), new ModelFactory(CreateSignDetailModel.class));
        factories.put(InterfaceKey.GET_FILE_SYSTEM_URL.key(), new ModelFactory(GetFileSystemUrlModel.class));
        factories.put(InterfaceKey.TIMESTAMP_HASH_SIGN.key(), new ModelFactory(TimestampHashSignModel.class));
        factories.put(InterfaceKey.TIMESTAMP_SIMPLE_HASH_SIGN.key(), new ModelFactory(TimestampSimpleHashSignModel.class));
        factories.put(InterfaceKey.TIMESTAMP_SIGN_WITH_AUTH_ID.key(), new ModelFactory(TimestampSignWithAuthIdModel.class));
        factories.put(InterfaceKey.GET_VIEW_SIGN_DETAIL_URL.key(), new ModelFactory(GetViewSignDetailUrlModel.class));

        // 创建授权
        factories.put(InterfaceKey.CREATE_AUTH.key(), new ModelFactory(CreateAuthModel.class));

        //创建法人授权
        factories.put(InterfaceKey.PAAS_CREATE_LEGAL_AUTH.key(), new ModelFactory(CreateLegalAuthModel.class));

        // 取消授权
        factories.put(InterfaceKey.CANCEL_AUTH.key(), new ModelFactory(CancelAuthModel.class));

        // 查询授权信息
        factories.put(InterfaceKey.QUERY_AUTH_DETAIL.key(), new ModelFactory(QueryAuthDetailModel.class));

        // 获取授权签署地址
        factories.put(InterfaceKey.GET_SIGN_URL.key(), new ModelFactory(AuthFlowUrlModel.class));

        // 上传授权文件
        factories.put(InterfaceKey.UPLOAD_AUTH_FILE.key(), new ModelFactory(UploadAuthFileModel.class));

        // 创建存证
        factories.put(InterfaceKey.CREATE_EVI.key(), new ModelFactory(CreateEviModel.class));

        // 查询存证记录
        factories.put(InterfaceKey.QUERY_EVI.key(), new ModelFactory(QueryEviModel.class));

        // 创建授权签署明细
        factories.put(InterfaceKey.CREATE_AUTH_SIGN_DETAIL.key(), new ModelFactory(CreateAuthSignDetailModel.class));

        // 授权签署
        factories.put(InterfaceKey.AUTH_SIGN.key(), new ModelFactory(SignWithAuthIdModel.class));

        // 保存授权签署日志
        factories.put(InterfaceKey.SAVE_AUTH_SIGN_LOG.key(), new ModelFactory(AuthSignLogModel.class));

        // 添加账户
        factories.put(InterfaceKey.ADD_ACCOUNT.key(), new ModelFactory(AccountAddModel.class));
        // 更新账户
        factories.put(InterfaceKey.UPDATE_ACCOUNT.key(), new ModelFactory(AccountUpdateModel.class));
        // 查询账户
        factories.put(InterfaceKey.QUERY_ACCOUNT.key(), new ModelFactory(AccountQueryModel.class));
        // 删除账户
        factories.put(InterfaceKey.DEL_ACCOUNT.key(), new ModelFactory(AccountDeleteModel.class));
        // 按编号查询账户
        factories.put(InterfaceKey.QUERY_ACCOUNT_BY_NO.key(), new ModelFactory(AccountQueryByNoModel.class));

        // 获取国密配置信息
        factories.put(InterfaceKey.GET_GB_CONFIG_INFO.key(), new ModelFactory(GetGBConfigInfoModel.class));

        // 国密平台hash签名
        factories.put(InterfaceKey.ESIGN_PLATFORM_GB_HASH_SIGN.key(), new ModelFactory(EsignPlatformGBHashSignModel.class));

        // 验证电子印章有效性
        factories.put(InterfaceKey.VALIDATE_SESEAL.key(), new ModelFactory(ValidateSESealModel.class));

        // 数字签名
        factories.put(InterfaceKey.PAAS_TECH_DIGITAL_SIGN.key(), new ModelFactory(DigitalSignModel.class));

        // 添加模板印章
        factories.put(InterfaceKey.SEAL_TEMP_IMG.key(), new ModelFactory(SealTemplateImgModel.class));

        // 创建个人印章
        factories.put(InterfaceKey.CREATE_PERSON_SEAL.key(), new ModelFactory(CreatePersonSealModel.class));

        // 创建企业印章
        factories.put(InterfaceKey.CREATE_OFFICIAL_SEAL.key(), new ModelFactory(CreateOfficialSealModel.class));

        // 查询有效的授权信息
        factories.put(InterfaceKey.QUERY_AUTH_EFFECTIVE_INFO.key(), new ModelFactory(QueryAuthEffectiveInfoModel.class));

        // 通过用户账号获取证书文件下载链接
        factories.put(InterfaceKey.PAAS_TECH_CERTIFICATE_FILE_URL.key(), new ModelFactory(CertFileUrlByAccountModel.class));

        // 通过下载凭证id获取证书文件下载链接
        factories.put(InterfaceKey.PAAS_TECH_CERT_FILE_URL_BY_DOWNLOAD_CODE.key(), new ModelFactory(CertFileUrlByDownloadModel.class));

    }

    /**
     * Entries whose key has no registered factory are ignored rather than added. Later entries
     * win: for [tsaServerUrl=A, tsaServerUrl=B] the TSA factory receives setUrl(A) and then
     * setUrl(B). The list itself must not be null.
     */
    public void applyUrls(List<InterfaceUrl> urls) {
        for (InterfaceUrl url : urls) {
            String urlKey = url.getUrlKey();
            String urlValue = url.getUrlValue();
            // StringUtils.isEmpty treats null and the empty string alike, so a record missing
            // either part never reaches setUrl.
            if (StringUtils.isEmpty(urlKey) || StringUtils.isEmpty(urlValue)) {
                continue;
            }
            ModelFactory factory = factories.get(urlKey);
            if (factory != null) {
                factory.setUrl(urlValue);
            }
        }
    }

    /**
     * Walks the registered factories rather than the map, so map keys without a factory are
     * dropped and each factory is considered once. For {tsaServerUrl=A, otherKey=B}, only the TSA
     * factory gets setUrl(A). A factory whose key is absent or maps to null or an empty string
     * gets no setUrl call. The map must not be null.
     */
    public void applyUrlMap(Map<String, String> urlMap) {
        for (Map.Entry<String, ModelFactory> entry : factories.entrySet()) {
            String url = urlMap.get(entry.getKey());
            if (StringUtils.isNotEmpty(url)) {
                entry.getValue().setUrl(url);
            }
        }
    }

}
