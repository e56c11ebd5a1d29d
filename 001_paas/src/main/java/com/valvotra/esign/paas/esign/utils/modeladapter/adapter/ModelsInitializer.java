/*
 * Refreshes the model definitions for an enum of model types through RefreshModels, then schedules
 * a daemon timer that repeats the refresh at the configured interval.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.adapter;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.RefreshModels;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.RefreshModelsTask;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.AbstractModelType;

import java.util.Timer;

import org.apache.http.annotation.Contract;
import org.apache.http.annotation.ThreadingBehavior;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Contract(threading = ThreadingBehavior.SAFE)
public enum ModelsInitializer {

    INSTANCE;

    private final static Logger LOGGER = LoggerFactory.getLogger(ModelsInitializer.class);

    /**
     * Static and volatile so the unlocked check sees a timer made by another thread.
     */
    private volatile static Timer updateTimer = null;

    public <T extends Enum<T> & AbstractModelType> void refresh(Class<T> clazz,ModelsInitializerConfig config) throws SuperException{
        LOGGER.info("refresh the models. url:{}",config.getUrl());
        LOGGER.info("refresh the models. interval:{}",config.getRefreshInterval());
        // Runs on every call, at once and on the calling thread. If it throws, no timer is
        // scheduled.
        RefreshModels.refresh(clazz,config);
        if(null != updateTimer){
            return;
        }
        // Double-checked: only the first call that gets here schedules a task. The class and
        // config of later calls are refreshed once but never repeated.
        synchronized (this){
            if(null != updateTimer){
                return;
            }
            updateTimer = new Timer(true);
            // The first timed run waits one interval because the refresh above has already run.
            updateTimer.schedule(new RefreshModelsTask(clazz, config),config.getRefreshInterval() ,config.getRefreshInterval());
            }
        }
}
