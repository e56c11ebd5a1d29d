/*
 * Singleton client that signs requests to a remote API for logged-in accounts. init stores project
 * settings in Oauth2Config, checks an optional notify address, fetches the interface URLs once and
 * starts a daemon timer that fetches them again each day. login stores a token per account in a
 * static cache. run, submit, getUrl and the other request methods then add that token, an MD5 of
 * this machine's ID plus the token, and an equipment ID to the payload before sending it through
 * HttpUtil. login must come before any request that passes a non-null accountId, because the token
 * is read from the cache.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.a.a.c;
import com.valvotra.esign.paas.esign.utils.ConfigProperties;
import com.valvotra.esign.paas.esign.utils.EsignSubmit;
import com.valvotra.esign.paas.esign.utils.HardwareUtil;
import com.valvotra.esign.paas.esign.utils.ITimerEvents;
import com.valvotra.esign.paas.esign.utils.MD5Util;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.bean.Result;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.Oauth2Exception;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.http.PostParameter;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpUtil;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.GetOpenAPIUrl;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.GetOpenAPIUrlTask;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.Oauth2;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.Oauth2Config;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.UrlBuilder;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.AbstractModelType;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 适配器类(外部适配器)
 */
@Deprecated
public class Adapter extends Oauth2 {

    private final static Logger LOGGER = LoggerFactory.getLogger(Adapter.class);

    /**
     * Computed once at class load. It feeds every MD5 signature and is the fallback equipment ID
     * when no client ID is set.
     */
    private final static String EQUIP_ID = HardwareUtil.getEquipId();// 本机ID

    /**
     * Static and synchronized, so all threads share one token per account ID.
     */
    private static Map<String, String> TOKEN_CACHE = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Volatile so the unlocked null check in init sees a timer created by another thread.
     */
    private volatile static Timer updateTimer = null;
    /**
     * Instance state on the singleton, so one value applies to the requests of every account.
     */
    private String clientEquipId = null;
    /**
     * Null means each request builds a fresh default HttpConfig.
     */
    private HttpConfig config;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private long AUTO_LOGIN_PERIOD = 24 * 60 * 60 * 1000;

    /**
     * Holder idiom: INSTANCE is created on the first instance() call, and JVM class initialization
     * makes that happen once even under concurrent calls.
     */
    private static class NetworkAdapterFactory {
        private static final Adapter INSTANCE = new Adapter();
    }

    private Adapter() {
    }

    public static Adapter instance() {
        return NetworkAdapterFactory.INSTANCE;
    }

    /**
     * 初始化项目配置
     */
    public void init(AbstractModelType[] models, String projId, String projSecret, String apisUrl, String redirectUri,
                     String notifyUrl) throws SuperException {
        // Delegates with no timer event listener.
        init(models,projId,projSecret,apisUrl,redirectUri,notifyUrl,null);
    }

    /**
     * 初始化项目配置
     *
     */
    public void init(AbstractModelType[] models, String projId, String projSecret, String apisUrl, String redirectUri,
                     String notifyUrl, ITimerEvents timerEvents) throws SuperException {

        // These must be set before notifyUrlCheck, which reads the project ID from Oauth2Config.
        Oauth2Config.setApisUrl(apisUrl);

        Oauth2Config.setProjectId(projId);
        Oauth2Config.setProjectSecret(projSecret);
        Oauth2Config.setRedirectUrl(redirectUri);

        // 读取本地系统配置
        final ConfigProperties config = new ConfigProperties("systemconfig.properties");

        // 验证地址可用性
        if (!StringUtil.isNull(notifyUrl)) {
            // The check address comes from key asynchNotifyUrl in systemconfig.properties. If it
            // is empty the check returns 3029, which aborts init.
            Result notifyUrlCheckTaken = notifyUrlCheck(notifyUrl, config.getString("asynchNotifyUrl"));

            if (notifyUrlCheckTaken.getErrCode() != 0) { // 地址非法
                throw ErrorsDiscriptor.ExternalServiceTaken.e(notifyUrlCheckTaken.getErrCode(),
                        notifyUrlCheckTaken.getMsg());
            }
        }

        // Fetched synchronously here, so the timer below waits a full period before its first run.
        GetOpenAPIUrl openApiUrl = new GetOpenAPIUrl(models);
        openApiUrl.getUrlInfo(projId, projSecret, apisUrl);

        // 定时器周期为1天, 初始化时已获取过一次URL
        if (null == updateTimer) {
            // Locks on the singleton and checks again inside, so only one timer is ever created.
            // Later init calls leave the existing task in place, with the models and credentials
            // it was first given.
            synchronized (Adapter.this) {
                if (null == updateTimer) {
                    // Daemon timer, so it does not keep the JVM alive.
                    updateTimer = new Timer(true);
                    updateTimer.schedule(new GetOpenAPIUrlTask(models, projId, projSecret, apisUrl,timerEvents),
                            AUTO_LOGIN_PERIOD, AUTO_LOGIN_PERIOD);
                }
            }
        }

    }

    /**
     * 登录
     */
    public void login(String accountId, String token) {
        setToken(accountId, token);
    }

    /**
     * 登录
     */
    public void login(String accountId, String token, String equipId) {
        // The ID replaces the machine ID for all later requests, not just for this account.
        this.setClientEquipId(equipId);
        login(accountId, token);
    }

    /**
     * 登出
     */
    public String logout(String accountId) {
        // Returns the removed token, or null if the account had none.
        return removeToken(accountId);
    }

    public void logout() {
        // Drops the tokens of every account.
        clearToken();
    }
    
    /**
     * 账号登录检查
     *
     * @param accountId 账号ID
     */
    public boolean check(String accountId) {

        String token = getToken(accountId);

        // False for an unknown account or an empty token.
        return !(null == token || token.isEmpty());
    }

    /**
     * 获取APIS令牌
     *
     * @param accountId 账号ID
     */
    public String token(String accountId) {
        return getToken(accountId);
    }

    /**
     * 接口调用
     *
     * @param accountId 登录账号的ID
     */
    public JsonObject run(String accountId, SuperModel model) throws SuperException {

        // initContent changes the model's own JSON object, which is then posted as the body.
        return HttpUtil.postBody(model.getMethod(), model.getUrl(), initContent(accountId, model.getJson()),
                getConfigOrDefault());
    }

    /**
     * 通过Http GET方式获取数据.
     *
     * @param accountId 用户Id.
     * @param model     model内容.
     * @return jsonObject数据.
     * @throws SuperException 异常.
     */
    public JsonObject getUrl(String accountId, SuperModel model) throws SuperException {

        // Adds token, md5 and equipId as model params so that UrlBuilder appends them to the query
        // string.
        initModel(accountId, model);

        // append url parameters
        String urlAddress = new UrlBuilder(model.getUrl(), model).build();

        return HttpUtil.getBody(model.getMethod(), urlAddress, getConfigOrDefault());
    }

    /**
     * 接口调用(使用url传递参数)
     *
     * @param accountId 登录账号的ID
     */
    public JsonObject runUrl(String accountId, SuperModel model) throws SuperException {

        initModel(accountId, model);

        // append url parameters
        String urlAddress = new UrlBuilder(model.getUrl(), model).build();

        // The parameters go in the URL, while the model JSON is still sent as the body.
        return HttpUtil.postBody(model.getMethod(), urlAddress, model.getJson(), getConfigOrDefault());
    }

    /**
     * 提交方式
     */
    public JsonObject submit(String accountId, SuperModel model) throws SuperException {
        return HttpUtil.postSubmit(model.getMethod(), model.getUrl(), initContent(accountId, model.getJson()),
                getConfigOrDefault());
    }

    /**
     * 提交方式(支持自定义form)
     */
    public JsonObject submitMultipart(String accountId, SuperModel model) throws SuperException {
        // Differs from submit only by passing the model's extends data on to HttpUtil.
        return HttpUtil.postSubmit(model.getMethod(), model.getUrl(), initContent(accountId, model.getJson()),
                model.getExtends(), getConfigOrDefault());
    }

    /**
     * 创建HTML表单, 可以通过该表单自动执行表单提交。
     */
    public String createSubmit(String accountId, SuperModel model) {
        // No request is sent here. The signed fields are turned into strings and handed to
        // EsignSubmit to render a post form aimed at the model URL.
        return EsignSubmit.buildForm(convertToMap(initContent(accountId, model.getJson())), model.getUrl(), "post",
                "submit");
    }

    public HttpConfig getConfig() {
        return config;
    }

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    public void setClientEquipId(String clientEquipId) {
        // A null ID is still stored, and getClientEquipId then falls back to the machine ID.
        if (null == clientEquipId) {
            LOGGER.warn("input client equip id is null.");
        }
        this.clientEquipId = clientEquipId;
    }

    /**
     * 初始化JSON
     */
    private JsonObject initContent(String accountId, JsonObject json) {

        // 自动初始化(添加md5校验字段)
        if (null != accountId) {
            // The signature uses this machine's EQUIP_ID, not the client equipment ID. For
            // example, ID "A" and token "T" hash the string "AT".
            String token = getToken(accountId);
            String md5Pwd = MD5Util.md5(EQUIP_ID + token);
            json.addProperty("token", token);
            json.addProperty("md5", md5Pwd);
        }

        // An equipId supplied by the caller is kept. Otherwise the client ID, or else the machine
        // ID, is added.
        if (!json.has("equipId")) {
            json.addProperty("equipId", getClientEquipId());
        }
        return json;
    }

    /**
     * 初始化Model
     */
    private void initModel(String accountId, SuperModel model) {
        // 自动初始化(添加md5校验字段)
        if (null != accountId) {
            String token = getToken(accountId);
            String md5Pwd = MD5Util.md5(EQUIP_ID + token);
            model.addParamOptional("token", token);
            model.addParamOptional("md5", md5Pwd);
        }

        if (!model.has("equipId")) {
            model.addParamOptional("equipId", getClientEquipId());
        }
    }

    /**
     * 将JsonObject 转换成 Map
     */
    private Map<String, String> convertToMap(JsonObject jsonObject) {
        Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
        Map<String, String> map = new HashMap<>();

        for (Map.Entry<String, JsonElement> obj : set) {
            // getAsString works only on primitive values. A nested object, an array or a JSON null
            // throws.
            map.put(obj.getKey(), obj.getValue().getAsString());
        }

        return map;
    }

    private HttpConfig getConfigOrDefault() {
        // The default is built on each call and not stored, so a later setConfig still takes
        // effect.
        return null == config ? new HttpConfig() : config;
    }

    private String getClientEquipId() {
        // Falls back to EQUIP_ID when no client ID has been set.
        if (StringUtil.isNull(clientEquipId)) {
            return EQUIP_ID;
        }

        return clientEquipId;
    }

    /**
     * 校验异步通知地址.
     */
    public static Result notifyUrlCheck(String notifyUrl, String asynchNotifyUrl) {

        Result result = new Result();
        // Without a check address nothing is sent and 3029 is returned.
        if (!StringUtil.isNull(asynchNotifyUrl)) {

            try {

                PostParameter[] params = new PostParameter[2];
                params[0] = new PostParameter("projectId", Oauth2Config.getProjectId());
                params[1] = new PostParameter("url", notifyUrl);

                // Posts the configured project ID and the candidate URL. The errCode in the reply
                // decides the outcome.
                JSONObject resultObject = HTTP_CLIENT.post(asynchNotifyUrl, params, false).asJSONObject();

                if (resultObject.getInt("errCode") == 0) { // 地址可用
                    // Only a passing check stores the notify address in Oauth2Config.
                    Oauth2Config.setNotifyUrl(notifyUrl);
                    return result;
                } else if (resultObject.getInt("errCode") != 0) { // 地址不可用
                    result.setErrCode(resultObject.getInt("errCode"));
                    result.setMsg(resultObject.getString("msg"));
                    return result;
                }

            } catch (Oauth2Exception e) {
                LOGGER.error("notifyUrl check failed.", e);
                // An Oauth2Exception is reported as 3025 rather than thrown.
                result.setErrCode(3025);
                result.setMsg(c.cK(3025));
                return result;
            }

        } else {
            result.setErrCode(3029);
            result.setMsg(c.cK(3029));
            return result;
        }

        return result;
    }

    /**
     * 维护缓存系统
     */
    public void setToken(String accountId, String token) {
        // Replaces any earlier token for the same account.
        TOKEN_CACHE.put(accountId, token);
    }

    public String getToken(String accountId) {
        return TOKEN_CACHE.get(accountId);
    }

    private void clearToken() {
        TOKEN_CACHE.clear();
    }

    private String removeToken(String accountId) {
        return TOKEN_CACHE.remove(accountId);
    }

    public String getEquipId() {
        return EQUIP_ID;
    }

}
