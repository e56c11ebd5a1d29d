/*
 * Enumerates the remote interfaces the client can call, each carrying the string under which
 * ModelFactoryRegistry stores its factory and under which URL lists and maps supply that
 * interface's address. Callers pass a constant to ClientContext.createModel, which looks it up
 * through key().
 */
package com.valvotra.esign.paas.tech.client.context;

public enum InterfaceKey {

    // TSA服务地址
    TSA_SERVER("tsaServerUrl"),

    // 获取文件系统地址
    GET_FILE_SYSTEM_URL("paasGetFileSystemUrl"),

    // 保存签署日志
    SAVE_SIGN_LOG_NEW("techSaveSignlogUrlNew"),

    // 获取印章Base64
    GET_SIGN_SEAL("paasGetSealBase64"),

    // 创建签署明细
    CREATE_SIGN_DETAIL("techCreateSignDetailNew"),

    // 使用时间戳hash签名
    TIMESTAMP_HASH_SIGN("techSignHashWithTimestamp"),

    // 使用时间戳的简单hash签名
    TIMESTAMP_SIMPLE_HASH_SIGN("techSimpleSignHashWithTimestamp"),

    // 使用授权码和时间戳电子签名
    TIMESTAMP_SIGN_WITH_AUTH_ID("techSignWithAuthIdAndTimestamp"),

    // 获取查看签名明细的地址
    GET_VIEW_SIGN_DETAIL_URL("paasViewSignDetailUrl"),

    // 创建存证
    CREATE_EVI("paasCreateEvi"),

    // 查询存证记录
    QUERY_EVI("paasQueryEvi"),

    // 创建授权
    CREATE_AUTH("paasCreateAuth"),

    // 创建法人授权
    PAAS_CREATE_LEGAL_AUTH("paasCreateLegalAuth"),

    // 取消授权
    CANCEL_AUTH("paasCancelAuth"),

    // 查询授权信息
    QUERY_AUTH_DETAIL("paasQueryAuthDetail"),

    // 查询有效的授权信息
    QUERY_AUTH_EFFECTIVE_INFO("paasQueryEffectiveAuthInfo"),

    // 获取授权签署地址
    GET_SIGN_URL("paasGetSignUrl"),

    // 上传授权文件
    UPLOAD_AUTH_FILE("paasUploadAuthFile"),

    // 授权签署
    AUTH_SIGN("paasAuthSign"),

    // 创建授权签署明细
    CREATE_AUTH_SIGN_DETAIL("paasCreateAuthSignDetail"),

    // 保存授权签署日志
    SAVE_AUTH_SIGN_LOG("paasSaveAuthSignLog"),

    // 添加账户
    ADD_ACCOUNT("paasAddAccount"),

    // 更新账户
    UPDATE_ACCOUNT("paasUpdateAccount"),

    // 删除账户
    DEL_ACCOUNT("paasDelAccount"),

    // 查询账户
    QUERY_ACCOUNT("paasQueryAccount"),

    // 按编号查询账户
    QUERY_ACCOUNT_BY_NO("paasQueryAccountByNo"),

    // 获取国密配置信息
    GET_GB_CONFIG_INFO("paasGetGBConfigInfo"),

    // 国密平台hash签名
    ESIGN_PLATFORM_GB_HASH_SIGN("paasEsignPlatformGBHashSign"),

    // 验证电子印章有效性
    VALIDATE_SESEAL("passValidateSESeal"),

    // 添加模板印章
    SEAL_TEMP_IMG("techAddTempSealUrlNew"),

    // 创建个人印章
    CREATE_PERSON_SEAL("paasCreatePersonSeal"),

    // 创建企业印章
    CREATE_OFFICIAL_SEAL("paasCreateOfficialSeal"),

    // 数字签名
    PAAS_TECH_DIGITAL_SIGN("paasTechDigitalSign"),

    // 通过用户账号获取证书文件下载链接
    PAAS_TECH_CERTIFICATE_FILE_URL("paasTechCertificateFileUrl"),

    // 通过下载凭证获取证书文件下载链接
    PAAS_TECH_CERT_FILE_URL_BY_DOWNLOAD_CODE("paasTechCertFileUrlByDownloadCode"),

    /**
     * The lone semicolon ends the constant list, so a new constant can go above it with a trailing
     * comma. It still needs a matching factory registration in ModelFactoryRegistry, or
     * createModel will find no factory for it.
     */
    ;

    /**
     * Incoming InterfaceUrl keys and URL map keys are matched against this string by exact,
     * case-sensitive HashMap lookup, so it must match them character for character.
     */
    private String key;

    InterfaceKey(String _key) {
        this.key = _key;
    }

    /**
     * Returns the lookup string rather than name(), so the map key for TSA_SERVER is tsaServerUrl,
     * not TSA_SERVER.
     */
    public String key() {
        return key;
    }
}
