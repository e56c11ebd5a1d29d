/*
 * Runs one URL refresh as a java.util.TimerTask. Each run builds a fresh GetOpenAPIUrl over the
 * stored models and fetches with the stored credentials and address. On success it calls the login
 * callback. A SuperException from the fetch is logged and does not leave run.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.valvotra.esign.paas.esign.utils.ITimerEvents;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.AbstractModelType;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开放平台urlmodel填充
 *
 */
@Deprecated
public class GetOpenAPIUrlTask extends TimerTask {

    /** 定义项目环境标识 */
    private String projId;

    /** 定义项目密码 */
    private String projSecret;

    /** 定义触发api地址 */
    private String apisUrl;

    /** 存储模型对象*/
    private AbstractModelType[] models;

    /** 设置登陆回调 */
    private ITimerEvents timerEvent;

    /** 定义slf4j日志对象 */
    private static final Logger LOGGER = LoggerFactory
        .getLogger(GetOpenAPIUrlTask.class);

    /**
     * Stores the arguments as given; every later run reuses these same values.
     */
    public GetOpenAPIUrlTask(AbstractModelType[] models, String projId,
        String projSecret, String apisUrl, ITimerEvents timerEvent) {
        this.projId = projId;
        this.projSecret = projSecret;
        this.apisUrl = apisUrl;
        this.models = models;
        this.timerEvent = timerEvent;
    }

    @Override
    public void run() {
        // A new GetOpenAPIUrl per run, which holds nothing but the models array.
        GetOpenAPIUrl openApiUrl = new GetOpenAPIUrl(this.models);
        try {
            openApiUrl.getUrlInfo(this.projId, this.projSecret, this.apisUrl);
            // login is reached only if getUrlInfo returned normally, that is, after the model URLs
            // were set. A null callback simply skips this step.
            if(this.timerEvent != null){
                //触发登陆回调
                this.timerEvent.login();
            }
        } catch (SuperException e) {
            // Only this message is logged, not the exception or its error code.
            LOGGER.error("get url info from itsm failed.");
        }
    }
}
