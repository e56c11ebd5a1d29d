/*
 * Wraps RefreshModels.refresh as a TimerTask, so a model enum can be refreshed on a schedule with
 * one fixed config.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.valvotra.esign.paas.esign.utils.modeladapter.adapter.ModelsInitializerConfig;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.AbstractModelType;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * model填充
 *
 * @param <T>
 *            模型
 */
public class RefreshModelsTask<T extends Enum<T> & AbstractModelType> extends
        TimerTask {

    /**
     * 配置文件
     */
    private ModelsInitializerConfig config;

    /**
     * 模型枚举类
     */
    private Class<T> modelsEnumClass;

    /**
     * 获取日志
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(RefreshModelsTask.class);

    /**
     * 创建模型
     *
     * @param modelsEnumClass
     *            模型枚举类
     * @param config
     *            配置
     */
    public RefreshModelsTask(Class<T> modelsEnumClass,
            ModelsInitializerConfig config) {
        // The config is held by reference, so changes made to it later are seen by the next run.
        this.config = config;
        this.modelsEnumClass = modelsEnumClass;
    }

    @Override
    public void run() {
        try {
            // Every Exception, runtime ones included, is caught and logged with its stack trace,
            // so a failed refresh never leaves run by throwing.
            RefreshModels.refresh(this.modelsEnumClass, this.config);
        } catch (Exception e) {
            LOGGER.error("refresh url into models failed.", e);
        }
    }
}
