/*
 * Collects string keys, one for each remote operation of the signing service, as public static
 * final constants. They cover file storage lookup, sign logs and sign details, hash signing with
 * timestamps, evidence records, creating, cancelling, querying and signing authorizations, account
 * management, national-cryptography (GB) configuration, signing and seal validation, seal
 * creation, digital signing and certificate file retrieval. The values are short identifiers, not
 * URLs, despite the Url suffix on the field names. There are 34 keys, and the class has no methods
 * and no state of its own.
 */
package com.valvotra.esign.paas.sdk.settings;

/**
 * Field names do not always spell out their values; for example, deleteAccountUrl holds
 * paasDelAccount and several values carry a New suffix that the field name lacks. When tracing
 * where a key is used, search for the value text as well as the field name. Values are
 * compile-time constants, so the compiler inlines them into the classes that reference them, and
 * changing a value means recompiling those callers too.
 */
public class ApiUrls {

    /**查询文件存储系统的地址*/
    public static final String fileSystemUrl = "paasGetFileSystemUrl";

    /**保存签署日志*/
    public static final String saveSignlogUrl = "techSaveSignlogUrlNew";

    /**
     * 获取印章图片接口
     */
    public static final String sealBase64Url = "paasGetSealBase64";

    /**创建签署详情*/
    public static final String createSignDetailUrl = "techCreateSignDetailNew";

    /**
     * 对原文摘要进行签名，并返回签章和时间戳。
     */
    public static final String signHashWithTimestampUrl = "techSignHashWithTimestamp";

    /**
     * 对原文摘要进行签名（简易方式），带时间戳。
     */
    public static final String simpleSignHashWithTimestampUrl = "techSimpleSignHashWithTimestamp";

    /**
     * 根据授权ID对原文摘要签章，带时间戳
     */
    public static final String signWithAuthIdAndTimestampUrl = "techSignWithAuthIdAndTimestamp";


    /**查看签署详情*/
    public static final String viewSignDetailUrl = "paasViewSignDetailUrl";

    /**创建存证记录。*/
    public static final String createEviUrl = "paasCreateEvi";
    /**查询存证记录*/
    public static final String queryEviUrl = "paasQueryEvi";

    /**创建授权信息。*/
    public static final String createAuthUrl = "paasCreateAuth";

    /**
     * 创建法人授权
     */
    public static final String createLegalAuthUrl = "paasCreateLegalAuth";

    /**取消授权信息*/
    public static final String cancelAuthUrl = "paasCancelAuth";

    /**查询授权信息详情*/
    public static final String queryAuthDetailUrl = "paasQueryAuthDetail";

    /**
     * 查询有效的授权信息
     */
    public static final String queryEffectiveAuthInfoUrl = "paasQueryEffectiveAuthInfo";

    /**获取签名地址。*/
    public static final String signUrl = "paasGetSignUrl";

    /**上传授权相关文件。*/
    public static final String uploadAuthFileUrl = "paasUploadAuthFile";

    /**授权签名*/
    public static final String authSignUrl = "paasAuthSign";

    /**创建授权签名详情。*/
    public static final String createAuthSignDetailUrl = "paasCreateAuthSignDetail";

    /**保存授权签名日志*/
    public static final String saveAuthSignLogUrl = "paasSaveAuthSignLog";

    /**查询账号*/
    public static final String queryAccountUrl = "paasQueryAccount";
    /**新增账号*/
    public static final String addAccountUrl = "paasAddAccount";

    /**更新账号*/
    public static final String updateAccountUrl = "paasUpdateAccount";
    /**删除账号*/
    public static final String deleteAccountUrl = "paasDelAccount";

    /**根据编号查询账号*/
    public static final String queryAccountByNoUrl = "paasQueryAccountByNo";

    /**获取国密配置信息*/
    public static final String gbConfigInfoUrl = "paasGetGBConfigInfo";

    /**国密标准签章*/
    public static final String esignPlatformGbHashSignUrl = "paasEsignPlatformGBHashSign";

    /**国密电子印章验证*/
    public static final String validateSeSealUrl = "passValidateSESeal";

    /**添加临时印章*/
    public static final String addTempSealUrl = "techAddTempSealUrlNew";

    /**
     * 创建个人印章
     */
    public static final String createPersonSealUrl = "paasCreatePersonSeal";

    /**创建公章*/
    public static final String createOfficialSealUrl = "paasCreateOfficialSeal";

    /**数字签名*/
    public static final String digitalSignUrl = "paasTechDigitalSign";

    /**获取数字证书文件*/
    public static final String certificateFileUrl = "paasTechCertificateFileUrl";

    /**使用下载码获取数字证书文件*/
    public static final String certFileUrlByDownloadCode = "paasTechCertFileUrlByDownloadCode";


}
