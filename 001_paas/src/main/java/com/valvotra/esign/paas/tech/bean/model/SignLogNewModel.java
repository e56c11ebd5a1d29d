/*
 * Builds the JSON body for the sign-log request. The constructor passes SuperModel the identifier
 * techSaveSignlogUrlNew and Method.Post, and each setter writes one field into the object returned
 * by getJson(). Setters may be called in any order after construction. The JSON key a setter
 * writes is not always the same as its own name.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.bean.SignLogRefsBean;

// 存证操作记录机构接口
public class SignLogNewModel extends SuperModel {

    public SignLogNewModel() {
        super("techSaveSignlogUrlNew", Method.Post);
    }

    public void setAccountId(String accountId) {
        getJson().addProperty("accountId",accountId);
    }

    public void setDocName(String docName) {
        getJson().addProperty("docName",docName);
    }

    public void setDocHash(String docHash) {
        getJson().addProperty("docHash",docHash);
    }

    public void setSignInfo(String signInfo) {
        getJson().addProperty("signInfo",signInfo);
    }

    public void setTimestamp(String timestamp) {
        getJson().addProperty("timestamp",timestamp);
    }

    public void setThirdProjectId(String thirdProjectId) {
        getJson().addProperty("thirdProjectId",thirdProjectId);
    }

    public void setCertId(String certId) {
        getJson().addProperty("certId",certId);
    }

    public void setCertType(String certType) {
        getJson().addProperty("certType",certType);
    }

    /**
     * The JSON key written here is signlogId with a lower-case l, so whatever reads this body must
     * use that spelling.
     */
    public void setSignLogId(String signLogId) {
        getJson().addProperty("signlogId",signLogId);
    }

    /**
     * Parses the JSON text into a SignLogRefsBean and stores the result as a nested element under
     * intendSignLogRef, so the body carries an object rather than the raw string; the input must
     * parse as that bean.
     */
    public void setSignLogRefs(String intendSignLogRef) {
        getJson().add("intendSignLogRef", JsonHelper.toGsonElement(JsonHelper.fromString(intendSignLogRef, SignLogRefsBean.class)));
    }

    public void setSignServiceId(String signServiceId) {
        getJson().addProperty("signServiceId", signServiceId);
    }

    public void setPrimordialHash(String primordialHash) {
        getJson().addProperty("primordialHash", primordialHash);
    }

    public void setFinalHash(String finalHash) {
        getJson().addProperty("finalHash", finalHash);
    }
}
