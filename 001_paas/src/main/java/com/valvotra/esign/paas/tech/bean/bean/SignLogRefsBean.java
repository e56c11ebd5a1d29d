/*
 * Wraps a single data id as its own object, as SignResultBean.intendSignLogRef uses it.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 签署日志引用
 */
public class SignLogRefsBean {

    private String dataId;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
