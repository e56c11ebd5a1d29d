package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.bean.SignLogRefsBean;

/**
 * Request body for the paasSaveAuthSignLog call. Each setter writes one field into getJson(),
 * keyed by the name written here rather than by the setter name.
 */
public class AuthSignLogModel extends SuperModel {

    public AuthSignLogModel() {
        super("paasSaveAuthSignLog", Method.Post);
    }

    /**
     * 签署方id
     */
    public void setAccountId(String accountId){
        getJson().addProperty("accountId", accountId);
    }
    /**
     * 文档名
     */
    public void setDocName(String docName){
        getJson().addProperty("docName", docName);
    }
    /**
     * 原文hash
     */
    public void setDocHash(String docHash){
        getJson().addProperty("docHash", docHash);
    }
    /**
     * 签署信息
     */
    public void setSignInfo(String signInfo){
        getJson().addProperty("signInfo", signInfo);
    }
    /**
     * 授权时间戳
     */
    public void setTimestamp(String timestamp){
        getJson().addProperty("timestamp", timestamp);
    }
    /**
     * 项目ID
     */
    public void setThirdProjectId(String thirdProjectId){
        getJson().addProperty("thirdProjectId", thirdProjectId);
    }
    /**
     * 关联的签署记录id
     */
    public void setSignLogId(String signLogId){
        // The JSON key is signlogId with a lower-case l, not signLogId.
        getJson().addProperty("signlogId", signLogId);
    }
    /**
     * 意愿认证关联记录（JSON）
     */
    public void setSignLogRefs(String intendSignLogRef){
        // The argument is read as SignLogRefsBean and then stored under intendSignLogRef as a
        // nested JSON element, not as a plain string.
        getJson().add("intendSignLogRef", JsonHelper.toGsonElement(JsonHelper.fromString(intendSignLogRef, SignLogRefsBean.class)));
    }
 
    /** 代签服务id */
    public void setSignServiceId(String signServiceId){
        getJson().addProperty("signServiceId", signServiceId);
    }
    /** 原文摘要 */
    public void setPrimordialHash(String primordialHash){
        getJson().addProperty("primordialHash", primordialHash);
    }
    /** 签名摘要 */
    public void setFinalHash(String finalHash){
        getJson().addProperty("finalHash", finalHash);
    }
    /** 意愿id */
    public void setWillId(String willId){
        getJson().addProperty("willId", willId);
    }
    /** 印章展示业务类型 */
    public void setSealBizType(String sealBizType){
        getJson().addProperty("sealBizType", sealBizType);
    }
        
}
