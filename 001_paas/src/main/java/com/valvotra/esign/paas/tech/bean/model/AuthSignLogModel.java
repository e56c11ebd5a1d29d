/*
 * Builds the POST request for paasSaveAuthSignLog, which records one signing event. Most setters
 * copy a string into a JSON key of the same name. These cover the signer account, the document
 * name and base64 digest, the hashes before and after signing, the willingness ID, the seal
 * business type and the batch request UUID. Two setters differ: setSignLogId writes the key
 * signlogId, and setSignLogRefs parses a JSON string into SignLogRefsBean before adding it under
 * intendSignLogRef.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.bean.SignLogRefsBean;

public class AuthSignLogModel extends SuperModel {
    public AuthSignLogModel() {
        super("paasSaveAuthSignLog", Method.Post);
    }

    /**
     * 签署方的账号ID
     *
     * @param accountId 帐号ID
     */

    public void setAccountId(String accountId) {
        getJson().addProperty("accountId", accountId);
    }

    /**
     * 文档名称
     */
    public void setDocName(String docName) {
        getJson().addProperty("docName", docName);
    }

    /**
     * 文档摘要的base64编码
     */
    public void setDocHash(String docHash) {
        getJson().addProperty("docHash", docHash);
    }

    /**
     * 对应SignInfo
     */
    public void setSignInfo(String signInfo) {
        getJson().addProperty("signInfo", signInfo);
    }

    /**
     * 时间戳
     */
    public void setTimestamp(String timestamp) {
        getJson().addProperty("timestamp", timestamp);
    }

    /**
     * 第三方项目ID
     */
    public void setThirdProjectId(String thirdProjectId) {
        getJson().addProperty("thirdProjectId", thirdProjectId);
    }

    /**
     * 签署日志ID
     */
    public void setSignLogId(String signLogId) {
        // Written under signlogId, spelled with a lower-case l, not under the setter's own
        // spelling signLogId.
        getJson().addProperty("signlogId", signLogId);
    }

    /**
     * 签署日志关联信息
     * @param intendSignLogRef Json字符串(SignLogRefs)
     */
    public void setSignLogRefs(String intendSignLogRef) {
        // Parsing into SignLogRefsBean and converting back means the value goes out as a nested
        // JSON object under intendSignLogRef, not as a quoted string, and its shape follows
        // SignLogRefsBean.
        SignLogRefsBean signLogRefsBean = JsonHelper.fromString(intendSignLogRef, SignLogRefsBean.class);
        getJson().add("intendSignLogRef", JsonHelper.toGsonElement(signLogRefsBean));
    }

    /**
     * 签署服务ID
     */
    public void setSignServiceId(String signServiceId) {
        getJson().addProperty("signServiceId", signServiceId);
    }

    /**
     * 初始hash
     */
    public void setPrimordialHash(String primordialHash) {
        // Pairs with setFinalHash: this key carries the hash from before signing, and finalHash
        // carries the hash from after it.
        getJson().addProperty("primordialHash", primordialHash);
    }

    /**
     * 签署完成后的hash
     */
    public void setFinalHash(String finalHash) {
        getJson().addProperty("finalHash", finalHash);
    }

    /**
     * 意愿ID
     */
    public void setWillId(String willId) {
        getJson().addProperty("willId", willId);
    }

    /**
     * 印章业务类型
     */
    public void setSealBizType(String sealBizType) {
        getJson().addProperty("sealBizType", sealBizType);
    }

    /**
     * 批量签署requestUuid
     */
    public void setBatchSignRequestUuid(String batchSignRequestUuid) {
        getJson().addProperty("batchSignRequestUuid", batchSignRequestUuid);
    }
}
