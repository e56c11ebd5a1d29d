/*
 * Builds request models for sign details and sign logs, each in a plain and an authorised form,
 * and sends them all down one path. Each public method asks the client's context for a model by
 * InterfaceKey, fills in its fields and passes it to send. send makes the request through
 * HiddenOperationDelegator, parses the JSON reply into a Result subtype, and turns a failed
 * request or a non-zero errCode into a SuperException. The detail creators return the parsed
 * result, while the log savers discard it.
 */
package com.valvotra.esign.paas.tech.sign;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;
import com.valvotra.esign.paas.tech.bean.model.AuthSignLogModel;
import com.valvotra.esign.paas.tech.bean.model.CreateAuthSignDetailModel;
import com.valvotra.esign.paas.tech.bean.model.CreateSignDetailModel;
import com.valvotra.esign.paas.tech.bean.model.SignLogNewModel;
import com.valvotra.esign.paas.tech.bean.result.CreateSignDetailResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.util.ExceptionUtil;

/**
 * 签署明细与签署日志的服务端调用
 */
public final class SignServiceHelper {

    private SignServiceHelper() {
    }

    /**
     * 创建签署明细
     */
    public static CreateSignDetailResult createSignDetail(AbstractServiceClient client) throws SuperException {
        // The model is sent as the context creates it, with no fields set here.
        CreateSignDetailModel model = client.getContext().createModel(InterfaceKey.CREATE_SIGN_DETAIL);
        return send(client, model, CreateSignDetailResult.class);
    }

    /**
     * 创建授权签署明细
     */
    public static CreateSignDetailResult createSignDetail(AbstractServiceClient client, String willingnessId,
            String willingnessCode, String accountId, boolean personSign, boolean legalRepSign,
            String sealBizType, Integer signBizType, String requestUuid, String willingnessAccountId) throws SuperException {
        // Object arguments go onto the model as given, and nulls are not filtered. signBizType is
        // an Integer, so a null value reaches the model unchanged.
        CreateAuthSignDetailModel model = client.getContext().createModel(InterfaceKey.CREATE_AUTH_SIGN_DETAIL);
        model.setAccountId(accountId);
        model.setWillingnessId(willingnessId);
        model.setPersonSign(personSign);
        model.setLegalRepSign(legalRepSign);
        model.setSealBizType(sealBizType);
        model.setSignBizType(signBizType);
        model.setRequestUuid(requestUuid);
        model.setWillingnessAccountId(willingnessAccountId);
        return send(client, model, CreateSignDetailResult.class);
    }

    /**
     * 保存签署日志
     */
    public static void saveSignLog(AbstractServiceClient client, String accountId, String digest, String signature,
            String docName, String timestamp, String signServiceId, String intendSignLogRef, String primordialHash,
            String finalHash) throws SuperException {
        // Unlike the authorised log, this one records timestamp, while the other records willId
        // and sealBizType instead.
        SignLogNewModel model = client.getContext().createModel(InterfaceKey.SAVE_SIGN_LOG_NEW);
        model.setAccountId(accountId);
        // digest goes into docHash and signature into signInfo, so the model's field names differ
        // from the parameter names.
        model.setDocHash(digest);
        model.setSignInfo(signature);
        model.setDocName(docName);
        model.setTimestamp(timestamp);
        model.setSignServiceId(signServiceId);
        // signLogRefs is set only when StringUtil.isNull rejects the reference, and otherwise the
        // model keeps its default for that field.
        if (!StringUtil.isNull(intendSignLogRef)) {
            model.setSignLogRefs(intendSignLogRef);
        }
        model.setPrimordialHash(primordialHash);
        model.setFinalHash(finalHash);
        // The reply is parsed into the base Result only so that send can check errCode, and
        // nothing is returned to the caller.
        send(client, model, Result.class);
    }

    /**
     * 保存授权签署日志
     */
    public static void saveSignLog(AbstractServiceClient client, String accountId, String digest, String signature,
            String docName, String signServiceId, String intendSignLogRef, String primordialHash, String finalHash,
            String willId, String sealBizType) throws SuperException {
        // Follows the same steps as the plain log, but the model comes from SAVE_AUTH_SIGN_LOG.
        AuthSignLogModel model = client.getContext().createModel(InterfaceKey.SAVE_AUTH_SIGN_LOG);
        model.setAccountId(accountId);
        model.setDocHash(digest);
        model.setSignInfo(signature);
        model.setDocName(docName);
        model.setSignServiceId(signServiceId);
        if (!StringUtil.isNull(intendSignLogRef)) {
            model.setSignLogRefs(intendSignLogRef);
        }
        model.setPrimordialHash(primordialHash);
        model.setFinalHash(finalHash);
        model.setWillId(willId);
        model.setSealBizType(sealBizType);
        send(client, model, Result.class);
    }

    /**
     * A failed request carries the request address; a non-zero errCode is raised as it came.
     */
    private static <T extends Result> T send(AbstractServiceClient client, SuperModel model, Class<T> cls)
            throws SuperException {
        String response;
        try {
            // Only SuperException is caught here. It is rethrown with the same code and the
            // model's URL appended to the message, while other exceptions propagate unchanged.
            response = HiddenOperationDelegator.request(client, model);
        } catch (SuperException se) {
            throw ExceptionUtil.externalExceptionWithUrl(se, model);
        }
        T result = JsonHelper.fromJson(response, cls);
        // Zero means success. Any other code is raised with the server's code and msg unchanged;
        // for example, errCode 1001 becomes a SuperException with code 1001.
        if (0 != result.getErrCode()) {
            throw ErrorsDiscriptor.direct(result.getErrCode(), result.getMsg());
        }
        return result;
    }
}
