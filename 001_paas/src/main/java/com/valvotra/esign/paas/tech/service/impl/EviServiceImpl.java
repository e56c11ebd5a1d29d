/*
 * Two remote calls share one pattern: build a request model from the client context for an
 * interface key, send it through HiddenOperationDelegator, and parse the JSON into the result
 * type. createEvi first validates the parameter and uploads the file, so the model refers to the
 * returned file key; queryEviResult only sets the evidence id. Both methods catch every exception
 * and return a failed result of their own type instead of throwing.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.model.CreateEviModel;
import com.valvotra.esign.paas.tech.bean.model.QueryEviModel;
import com.valvotra.esign.paas.tech.bean.request.CreateEviParam;
import com.valvotra.esign.paas.tech.bean.result.CreateEviResult;
import com.valvotra.esign.paas.tech.bean.result.QueryEviResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.common.FileSystemHelper;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.service.EviService;
import com.valvotra.esign.paas.tech.service.sign.BaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Evidence: the file is uploaded the way AuthServiceImpl.uploadAuthFile does it, then the evidence
 * is created for its file key.
 */
public class EviServiceImpl extends BaseService implements EviService {

    private static Logger log = LoggerFactory.getLogger(EviServiceImpl.class);

    /**
     * Leaves the choice of client to BaseService's no-argument constructor.
     */
    public EviServiceImpl() {
        super();
    }

    /**
     * Binds this service to the given client for every call.
     */
    public EviServiceImpl(AbstractServiceClient client) {
        super(client);
    }

    @Override
    public CreateEviResult createEvi(CreateEviParam createEviParam) {
        try {
            // Validation runs first, so an invalid parameter stops the call before anything is
            // uploaded.
            createEviParam.check();

            // The file name and all three possible file sources are passed on; the returned key is
            // what the evidence model refers to.
            String fileKey = FileSystemHelper.uploadFile(getClient(), createEviParam.getFileName(), createEviParam.getStreamFile(), createEviParam.getSrcPdfFile(), createEviParam.getBytes());

            CreateEviModel model = getClient().getContext().createModel(InterfaceKey.CREATE_EVI);
            model.setFileId(fileKey);
            model.setNotifyUrl(createEviParam.getNotifyUrl());
            CreateEviResult result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), CreateEviResult.class);
            // An errCode of 0 means success; any other code is carried into a failed result
            // through ResultUtil.
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, CreateEviResult.class);
        } catch (SuperException e) {
            log.warn("createEvi fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, CreateEviResult.class);
        } catch (Exception e) {
            log.warn("createEvi Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.CREATE_EVI_ERROR.e(e.getMessage()), CreateEviResult.class);
        }
    }

    @Override
    public QueryEviResult queryEviResult(String transactionid) {
        try {
            QueryEviModel model = getClient().getContext().createModel(InterfaceKey.QUERY_EVI);
            // The caller's transaction id is sent as the evidence id of the query.
            model.setEvId(transactionid);
            QueryEviResult result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), QueryEviResult.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, QueryEviResult.class);
        } catch (SuperException e) {
            log.warn("queryEvi fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, QueryEviResult.class);
        } catch (Exception e) {
            // Unexpected exceptions map to QUERY_EVI_ERROR with their message.
            log.warn("queryEvi Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.QUERY_EVI_ERROR.e(e.getMessage()), QueryEviResult.class);
        }
    }
}
