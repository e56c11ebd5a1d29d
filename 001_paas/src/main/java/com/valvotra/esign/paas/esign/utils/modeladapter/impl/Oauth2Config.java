/*
 * Holds the model layer's global settings: many string constants naming configuration properties
 * and interface keys, plus static mutable state. That state covers the project credentials, the
 * URL-service address, the redirect and notify addresses, and the timestamp-server map. All of it
 * lives in static fields shared by every caller in the JVM, so the last setter call decides what
 * ApiurlsModel.getUrl returns. GET_API_INFO_URL is the key ApiurlsModel passes to its base model,
 * and PROJECT_ID and PROJECT_SECRET equal the JSON names ApiurlsModel sends. The TSA map starts
 * empty and is replaced wholesale by GetOpenAPIUrl after each successful fetch that carries a
 * tsaServers list.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * OAuth2接口列表
 *
 */
public class Oauth2Config {

    /**
     * 定义项目环境标识
     */
    public static final String PROJECT_ID = "project_id";

    /**
     * 定义项目密码
     */
    public static final String PROJECT_SECRET = "project_secret";

    /**
     * 定义主机
     */
    public static final String HOST = "host";

    /**
     * 定义端口
     */
    public static final String PORT = "port";
    
    // 阿里云 OSS Bucket名字
    public static final String OSS_BUCKET_NAME = "OSS_BUCKET_NAME";
    // 阿里云OSS服务接口
    public static final String OSS_HOST = "OSS_HOST";

    /**
     * 定义相对路径
     */
    public static final String LATEST = "latest";

    /*
     * 定义接口地址
     */

    /**
     * 获取接口信息
     */
    public static final String GET_API_INFO_URL = "getAPIInfoUrl";

    /**
     *定义触发通知（本地服务地址）
     */
    public static final String NOTIFY_URL = "notifyUrl";

    /**
     * http协议请求重试参数
     */
    public static final String HTTP_CONFIG_RETRY = "http_config_retry";

    /**
     * http协议请求代理服务设置
     */
    public static final String HTTP_PROXY_IP = "proxy_ip";

    /**
     * http协议请求代理服务设置
     */
    public static final String HTTP_PROXY_PORT = "proxy_port";

    /**
     * http协议配置
     */
    public static final String HTTP_TYPE = "httptype";

    /**
     * 定义重定向地址
     */
    public static final String REDIRECT_URI = "redirect_URI";

    /**
     * 发送注册邮件
     */
    public static final String SEND_REG_EMAIL_URL = "sendRegEmailUrl";

    /**
     * 获取回调结果CODE（是否存在）
     */
    public static final String GET_EMAIL_CHECK_STATUS_URL = "getEmailCheckStatusUrl";

    /**
     * 校验回调CODE
     */
    public static final String CHECK_CODE_URL = "checkCodeUrl";

    /**
     * 更新用户密码接口
     */
    public static final String UPDATE_PASSWD_URL = "updatePasswdUrl";

    /**
     * 获取用户信息
     */
    public static final String GET_ACCOUNT_INFO_URL = "getAccountInfoUrl";

    /**
     * 获取 oss info
     */
    public static final String GET_OSS_TOKEN_URL = "getOssTokenUrl";

    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO_URL = "updateUserInfoUrl";

    /**
     * 保存文件接口
     */
    public static final String SAVE_FILE_URL = "saveFileUrl";

    /**
     * 获取用户信息
     */
    public static final String GET_TA_USER_INFO_URL = "getTaUserInfoUrl";

    /**
     * 保存文档签署人信息
     */
    public static final String SAVE_RECEIVER_INFO_URL = "saveReceiverInfoUrl";

    /**
     * 获取压缩包印章信息接口
     */
    public static final String GET_ZIP_SEAL_INFO_URL = "getZipSealInfoUrl";

    /**
     * 保存用户印章接口
     */
    public static final String SAVE_ACCOUNT_SEAL_URL = "saveAccountSealUrl";

    /**
     * 发送邮箱验证码
     */
    public static final String SEND_CODE_EMAIL_URL = "sendCodeEmailUrl";

    /**
     * 获取pdf页面信息
     */
    public static final String GET_PDF_PAGE_URL = "getPdfPageUrl";

    /**
     * 进行用户签署密码验证
     */
    public static final String CHECK_SIGN_PASSWD_URL = "checkSignPasswdUrl";

    /**
     * 签署接口
     */
    public static final String SIGN_URL = "signUrl";

    /**
     * hash签署接口
     */
    public static final String SIGN_HASH_URL = "signHashUrl";

    /**
     * 发送邮件
     */
    public static final String SEND_EMAIL_URL = "sendEmailUrl";

    /**
     * 发送手机验证码
     */
    public static final String SEND_CODE_MOBILE_URL = "sendCodeMobileUrl";

    /**
     * 获取未读文档信息列表
     */
    public static final String GET_UNREAD_DOCS_URL = "getUnReadDocsUrl";

    /**
     * 获取不同状态文档信息列表
     */
    public static final String GET_TYPE_DOC_LIST_URL = "getTypeDocListUrl";

    /**
     * 删除文档信息
     */
    public static final String DELETE_DOC_URL = "deleteDocUrl";

    /**
     * 修改默认印章信息
     */
    public static final String UPDATE_DEFAULT_SEAL_URL = "updateDefaultSealUrl";

    /**
     * 更新签署密码
     */
    public static final String UPDATE_SIGN_PWD_URL = "updateSignPwdUrl";

    /**
     * 删除签署印章信息
     */
    public static final String DELETE_SEAL_URL = "deleteSealUrl";

    /**
     * 更新文档信息
     */
    public static final String UPDATE_DOC_INFO_URL = "updateDocInfoUrl";

    /**
     * 删除签署人信息
     */
    public static final String DELETE_RECEIVERINFO_URL = "deleteReceiverInfoUrl";

    /**
     * 自动创建临时印章
     */
    public static final String AUTO_CREATE_TEMPSEAL_URL = "autoCreateTempSealUrl";

    /**
     * 转换文档格式
     */
    public static final String CONVERT_DOC_URL = "ConvertDocUrl";

    /**
     * 获取印章列表
     */
    public static final String GET_SEAL_LIST_URL = "getSealListUrl";

    /**
     * 保存签署日志接口
     */
    public static final String SAVE_SIGN_LOG_URL = "saveSignLogUrl";

    /**
     * 创建帐号信息
     */
    public static final String CREATE_ACCOUNT_URL = "createAccountUrl";

    /**
     * 邮箱授权接口地址
     */
    public static final String EMAIL_ACCREDIT_URL = "emailAccreditUrl";

    /**
     * 合同签署登录页面接口
     */
    public static final String SIGN_LOGIN_URL = "signLoginUrl";

    /**
     * 根据token获取ocs信息接口
     */
    public static final String GET_OCSINFO_BY_TOKEN = "getOcsInfoByToken";

    /**
     * 获取用户未读消息总数
     */
    public static final String UNREAD_COUNT = "unReadCount";

    /**
     * 获取文档列表
     */
    public static final String GET_DOC_LIST_URL = "getDocListUrl";

    /**
     * 查询签署授权申请接口
     */
    public static final String SELECT_APPLY_ACCREDIT_URL = "selectApplyAccreditUrl";

    /**
     * 授权结果接口
     */
    public static final String ACCREDIT_RESULT_URL = "accreditResultUrl";

    /**
     * 分页获取用户接口
     */
    public static final String GET_ACCOUNT_PAGE_URL = "getAccountPageUrl";

    /**
     * 下载应用
     */
    public static final String DOWNLOAD_URL = "downloadUrl";

    /**
     * 更新用户其他信息
     */
    public static final String UPDATE_OTHER_USER_URL = "updateOtherUserUrl";

    /**
     * 云端快速签署
     */
    public static final String QUICK_CLOUD_SIGN_URL = "quickCloudSignUrl";

    /**
     * 本地快速签署
     */
    public static final String QUICK_LOCAL_SIGN_URL = "quickLocalSignUrl";

    /**
     * 通过code获取token
     */
    public static final String GET_TOKEN_BY_CODE_URL = "getTokenByCodeUrl";

    /**
     * 更新用户数字证书信息
     */
    public static final String ECERT_UPDATE_INFO_URL = "ecertUpdateInfoUrl";

    /**
     * 证书吊销接口
     */
    public static final String ECERT_REVOKE_URL = "ecertRevokeUrl";

    /**
     * 更新用户印章信息
     */
    public static final String ESEAL_UPDATE_INFO_URL = "esealUpdateInfoUrl";

    /**
     * 印章吊销接口
     */
    public static final String ESEAL_REVOKE_URL = "esealRevokeUrl";

    /**
     * 证书印章绑定接口
     */
    public static final String ECERT_ESEAL_BIND_URL = "ecertEsealBindUrl";

    /**
     * token验证接口
     */
    public static final String VALIDATE_TOKEN_URL = "validateTokenUrl";

    /**
     * 获取证书随机数接口
     */
    public static final String GET_CERT_RANDOM_URL = "getCertRandomUrl";

    /**
     * 查询意见反馈接口
     */
    public static final String FIND_FEED_BACK = "findFeedback";

    /**
     * 获取新闻列表
     */
    public static final String FIND_NEWS_URL = "findNewsUrl";

    /**
     * 设置信任接口
     */
    public static final String TRUST_SIGN_URL = "trustsignUrl";

    /**
     * 获取签署明细
     */
    public static final String SIGN_INFO_URL = "signInfoUrl";

    /**
     * 设置通知状态
     */
    public static final String SET_ALERT_URL = "setAlertUrl";

    /**
     * 服务购买接口
     */
    public static final String ADD_ORDERS_URL = "addOrdersUrl";

    /**
     * 问题验证接口
     */
    public static final String VALIDATE_QUESTION_URL = "validateQuestionUrl";

    /**
     * android 版本下载
     */
    public static final String ANDROID_DOWN_URL = "androidDownUrl";

    /**
     * ios 版本下载
     */
    public static final String IOS_DOWN_URL = "iosDownUrl";

    /**
     * 登录接口地址
     */
    public static final String LOGIN_URL = "loginUrl";

    /**
     * 帮助页面
     */
    public static final String HELP_URL = "helpUrl";
    /**
     * 登出接口
     */
    public static final String LOGOUT_URL = "logoutUrl";

    /**
     * 电子合同签署服务协议
     */
    public static final String AGREEMENT_URL = "agreementURL";

    /**
     * 通过oss上传文件
     */
    public static final String ADD_DOC_BY_OSS = "addDocByOss";

    /**
     * 添加用户证书
     */
    public static final String ADD_ACCOUNT_BY_CERT = "addAccountByCert";

    /**
     * 更新用户证书
     */
    public static final String UPDATE_ACCOUNT_BY_CERT = "updateAccountByCert";

    /**
     * 删除用户证书
     */
    public static final String DELETE_ACCOUNT_BY_CERT = "deleteAccountCert";

    /**
     * 添加用户印章
     */
    public static final String ADD_SEAL = "addSeal";

    /**
     * 删除用户印章
     */
    public static final String DELETE_SEAL = "deleteSeal";

    /**
     * 修改用户印章
     */
    public static final String UPDATE_SEAL = "updateSeal";

    /**
     * 格式转换（无需Oss）
     */
    public static final String CONVERT_DOC_NO_OSS_URL = "ConvertDocNoOssUrl";

    /**
     * 添加用户数字证书(UKEY)
     */
    public static final String ADD_UKEY_CERT = "addUkeycert";

    /**
     * 保存pdf模版
     */
    public static final String SAVE_TEMPLATE_PDF = "saveTemplatePdf";

    /**
     * 查询模版详细信息
     */
    public static final String GET_TEMPLATE_INFO = "getTemplateInfo";

    /**
     * 下载文件
     */
    public static final String DOWN_URL = "downUrl";

    /**
     * 反馈信息
     */
    public static final String ADD_FEED_BACK = "addFeedback";

    /**
     * 添加实名认证用户信息
     */
    public static final String ADD_VERIFY_ACCOUNT = "addVerifyAccount";

    /**
     * 申请签署授权
     */
    public static final String ADD_APPLY_ACCREDIT_URL = "addApplyAccreditUrl";

    /**
     * 身份证信息提取
     */
    public static final String ANALYSIS_ID_CARD_URL = "analysisIDCardUrl";

    /**
     * 验证码发送接口地址
     */
    public static final String MSG_CODE_SEND_URL = "validatorMsgRegistUrl";

    /**
     * 短信验证码验证接口
     */
    public static final String VALIDATE_MSG_CODE = "validatorCodeValidateUrl";

    /**
     * 异步通知接口地址
     */
    public static final String LL_ASYNCH_NOTIFY_URL = "llAsynchNotifyUrl";

    /**
     * 添加通知地址
     */
    public static final String ADD_NOTIFY_URL = "addNotifyUrl";

    /**
     * 保存已签署文件
     */
    public static final String SAVE_SIGNED_FILE = "saveSignedFile";

    /**
     * 跳转到服务端快速盖章
     */
    public static final String TO_ESIGN_SERVER_QUICK_SEAL_URL = "toEsignServerQuickSealUrl";

    /**
     * 快速签署，服务端展示文件
     */
    public static final String QUICK_SIGN_SHOW_FILE = "quickSignShowFile";

    /**
     * 快速签署，支持Ukey签署
     */
    public static final String QUICK_UKEY_SIGN = "quickUkeySign";

    /**
     * 获取用户审核列表信息接口
     */
    public static final String PROF_AUDIT_PAGE = "getAuditPageUrl";

    /**
     * 更新用户审核状态接口
     */
    public static final String PROF_AUDIT_UPDATE = "updateAuditStatusUrl";

    /**
     * 获取印章审核列表信息接口
     */
    public static final String PROF_SEAL_AUDIT_PAGE = "getSealAuditPageUrl";

    /**
     * 更新印章审核状态接口
     */
    public static final String PROF_SEAL_AUDIT_UPDATE = "updateSealAuditUrl";

    /**
     * 获取套餐列表
     */
    public static final String GET_MEAL_PAGE_URL = "getMealPageUrl";

    /**
     * 可信时间戳服务地址映射
     */
    private static ConcurrentHashMap<String, String> TSA_SERVERS_MAP = new ConcurrentHashMap<String, String>();

    /**
     * Returns the map currently installed, not a copy. It is empty until the first refresh that
     * carries a tsaServers list. A caller that keeps this reference across a refresh goes on
     * reading the old map, because setTSA_SERVERS_MAP swaps the reference instead of updating
     * entries.
     */
    public static ConcurrentHashMap<String, String> getTSA_SERVERS_MAP() {
        return TSA_SERVERS_MAP;
    }

    /**
     * Stores the reference as given. GetOpenAPIUrl.setTsaServers passes a freshly built map from
     * issuer to URL. Passing null makes the getter return null afterwards.
     */
    public static void setTSA_SERVERS_MAP(ConcurrentHashMap<String, String> tSA_SERVERS_MAP) {
        TSA_SERVERS_MAP = tSA_SERVERS_MAP;
    }

    /**
     * 定义项目环境标识
     */
    private static String projectId;

    /**
     * 定义项目密码
     */
    private static String projectSecret;

    /**
     * 定义请求api接口地址
     */
    private static String apisUrl;

    /**
     * 定义请求重定向地址
     */
    private static String redirectUrl;
    /**
     * 通知地址
     */
    private static String notifyUrl;

    /**
     * Null until setNotifyUrl runs, as for every String field here, since static fields start as
     * null.
     */
    public static String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Stored as given, with no check of format or emptiness.
     */
    public static void setNotifyUrl(String notifyUrl) {
        Oauth2Config.notifyUrl = notifyUrl;
    }

    /**
     * Null until setProjectId runs. GetOpenAPIUrl takes its credentials as parameters, so this
     * value does not change what getUrlInfo sends.
     */
    public static String getProjectId() {
        return projectId;
    }

    /**
     * A later call overwrites the value for every reader in the JVM.
     */
    public static void setProjectId(String projectId) {
        Oauth2Config.projectId = projectId;
    }

    /**
     * Null until setProjectSecret runs. It is read back as stored, in plain text.
     */
    public static String getProjectSecret() {
        return projectSecret;
    }

    /**
     * A later call overwrites the value for every reader in the JVM.
     */
    public static void setProjectSecret(String projectSecret) {
        Oauth2Config.projectSecret = projectSecret;
    }

    /**
     * Returned by ApiurlsModel.getUrl as the POST target. GetOpenAPIUrl bypasses it with its own
     * anonymous override.
     */
    public static String getApisUrl() {
        return apisUrl;
    }

    /**
     * Must be set before submitting an ApiurlsModel that is not overridden; otherwise its getUrl
     * returns null.
     */
    public static void setApisUrl(String apisUrl) {
        Oauth2Config.apisUrl = apisUrl;
    }

    /**
     * Null until setRedirectUrl runs.
     */
    public static String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Stored as given, with no validation.
     */
    public static void setRedirectUrl(String redirectUrl) {
        Oauth2Config.redirectUrl = redirectUrl;
    }
}
