/*
 * Sends authorization requests to the remote API and maps the replies: creating online and offline
 * authorizations for a person or a legal representative, cancelling and querying them, fetching
 * the signing-flow URL, uploading authorization files and querying the effective authorization.
 * Each public method validates its param with check(), asks the client context for a model keyed
 * by an InterfaceKey, copies fields onto it, sends it through HiddenOperationDelegator.request and
 * parses the JSON reply into its typed result. Most methods return replies with errCode 0 as they
 * are and pass the rest through ResultUtil.failed. Each method catches exceptions and turns them
 * into a failed result of its own return type. The only shared state is the client held by
 * BaseService, reached through getClient().
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.model.AuthFlowUrlModel;
import com.valvotra.esign.paas.tech.bean.model.CancelAuthModel;
import com.valvotra.esign.paas.tech.bean.model.CreateAuthModel;
import com.valvotra.esign.paas.tech.bean.model.CreateLegalAuthModel;
import com.valvotra.esign.paas.tech.bean.model.QueryAuthDetailModel;
import com.valvotra.esign.paas.tech.bean.model.QueryAuthEffectiveInfoModel;
import com.valvotra.esign.paas.tech.bean.model.UploadAuthFileModel;
import com.valvotra.esign.paas.tech.bean.request.AuthEffectiveInfoParam;
import com.valvotra.esign.paas.tech.bean.request.AuthFlowSignUrlParam;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.UploadAuthFileParam;
import com.valvotra.esign.paas.tech.bean.request.UploadLegalAuthFileParam;
import com.valvotra.esign.paas.tech.bean.result.AuthEffectiveInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AuthFlowSignUrlResult;
import com.valvotra.esign.paas.tech.bean.result.AuthInfoResult;
import com.valvotra.esign.paas.tech.bean.result.OfflineCreateAuthResult;
import com.valvotra.esign.paas.tech.bean.result.OnlineCreateAuthResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.common.Convertor;
import com.valvotra.esign.paas.tech.common.FileSystemHelper;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AuthMethodEnum;
import com.valvotra.esign.paas.tech.enums.AuthTypeEnum;
import com.valvotra.esign.paas.tech.enums.AuthorizerTypeEnum;
import com.valvotra.esign.paas.tech.service.AuthService;
import com.valvotra.esign.paas.tech.service.sign.BaseService;
import com.valvotra.esign.paas.tech.util.AesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthServiceImpl extends BaseService implements AuthService {

    private static Logger log = LoggerFactory.getLogger(AuthServiceImpl.class);

    public AuthServiceImpl() {
        super();
    }

    /**
     * The client given here is what every getClient() call below uses, both to create models and
     * to send requests.
     */
    public AuthServiceImpl(AbstractServiceClient client) {
        super(client);
    }


    /**
     * Creates an online authorization. The auth method is forced to the online type, so the caller
     * cannot choose it. Contact, contact type, redirect URL and the send-notice flag are sent here
     * but not by the offline variant.
     */
    @Override
    public OnlineCreateAuthResult createAuth(OnlineCreateAuthParam createAuthParam) {
        try {
            OnlineCreateAuthResult result;
            // Validation runs before any model is built, so a rejected param sends no request.
            createAuthParam.check();
            // The context builds the model for the CREATE_AUTH interface; the offline variant uses
            // the same key and differs only in auth method and fields.
            CreateAuthModel model = getClient().getContext()
                    .createModel(InterfaceKey.CREATE_AUTH);
            model.setOrganizeId(createAuthParam.getOrganizeId());
            model.setPersonId(createAuthParam.getPersonId());
            model.setAuthType(createAuthParam.getAuthType());
            model.setAuthMethod(AuthMethodEnum.ONLINE_AUTH.getType());
            model.setContact(createAuthParam.getContact());
            model.setContactType(createAuthParam.getContactType());
            model.setSealScope(createAuthParam.getSealScope());
            model.setFileType(createAuthParam.getFileType());
            model.setValidDate(createAuthParam.getValidDate());
            // The param holds a cert-time object and only its inner value is sent. Any runtime
            // exception while copying fields, such as from a missing object here, is caught by the
            // generic branch and reported as CREATE_AUTH_FAIL.
            model.setCertTime(createAuthParam.getCertTime().getCertTime());
            // The param's notify URL travels as the model's callback URL.
            model.setCallbackUrl(createAuthParam.getNotifyUrl());
            model.setRedirectUrl(createAuthParam.getRedirectUrl());
            model.setSendNotice(createAuthParam.isSendNotice());
            // The raw reply string is parsed straight into the result type, so an error reply also
            // arrives as this type with a non-zero errCode.
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), OnlineCreateAuthResult.class);
            // An errCode of 0 is the only case treated as success; any other value, negative
            // included, goes to ResultUtil.failed.
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, OnlineCreateAuthResult.class);
        } catch (SuperException e) {
            log.warn("createAuth fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, OnlineCreateAuthResult.class);
        } catch (Exception e) {
            log.warn("createAuth Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.CREATE_AUTH_FAIL.e(e.getMessage()), OnlineCreateAuthResult.class);
        }
    }

    /**
     * Cancels an authorization by its id. A blank id is rejected locally with PARAM_ERROR and no
     * request is sent.
     */
    @Override
    public Result cancel(String authId) {
        try {
            Result result;
            // isBlank covers null, the empty string and whitespace-only strings, so an id of three
            // spaces is rejected as well.
            if (StringUtils.isBlank(authId)) {
                throw ErrorCode.PARAM_ERROR.e("授权id不能为空");
            }
            CancelAuthModel cancelAuthModel = getClient().getContext()
                    .createModel(InterfaceKey.CANCEL_AUTH);
            cancelAuthModel.setAuthId(authId);
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), cancelAuthModel), Result.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, Result.class);
        } catch (SuperException e) {
            log.warn("cancelAuth fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, Result.class);
        } catch (Exception e) {
            log.warn("cancelAuth Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.CANCEL_AUTH_FAIL.e(e.getMessage()), Result.class);
        }
    }

    /**
     * Fetches the details of one authorization by id, with the same blank-id guard and errCode
     * handling as cancel.
     */
    @Override
    public AuthInfoResult queryAuth(String authId) {
        try {
            AuthInfoResult result;
            if (StringUtils.isBlank(authId)) {
                throw ErrorCode.PARAM_ERROR.e("授权id不能为空");
            }
            QueryAuthDetailModel queryAuthDetailModel = getClient().getContext()
                    .createModel(InterfaceKey.QUERY_AUTH_DETAIL);
            queryAuthDetailModel.setAuthId(authId);
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), queryAuthDetailModel), AuthInfoResult.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, AuthInfoResult.class);
        } catch (SuperException e) {
            log.warn("queryAuthDetail fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AuthInfoResult.class);
        } catch (Exception e) {
            log.warn("queryAuthDetail Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.QUERY_AUTH_FAIL.e(e.getMessage()), AuthInfoResult.class);
        }
    }

    /**
     * Asks for the URL that opens the authorization signing flow. Client type, app scheme,
     * redirect URL and the need-login flag are copied through unchanged.
     */
    @Override
    public AuthFlowSignUrlResult getAuthFlowUrl(AuthFlowSignUrlParam authFlowSignUrlParam) {
        try {
            AuthFlowSignUrlResult result;
            authFlowSignUrlParam.check();
            // The model comes from the GET_SIGN_URL interface key.
            AuthFlowUrlModel authFlowUrlModel = getClient().getContext().createModel(InterfaceKey.GET_SIGN_URL);
            authFlowUrlModel.setAuthId(authFlowSignUrlParam.getAuthId());
            authFlowUrlModel.setClientType(authFlowSignUrlParam.getClientType());
            authFlowUrlModel.setAppScheme(authFlowSignUrlParam.getAppScheme());
            authFlowUrlModel.setRedirectUrl(authFlowSignUrlParam.getRedirectUrl());
            authFlowUrlModel.setNeedLogin(authFlowSignUrlParam.getNeedLogin());
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), authFlowUrlModel), AuthFlowSignUrlResult.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, AuthFlowSignUrlResult.class);
        } catch (SuperException e) {
            log.warn("getAuthFlowUrl fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AuthFlowSignUrlResult.class);
        } catch (Exception e) {
            log.warn("getAuthFlowUrl Exception msg: {}", e.getMessage());
            return ResultUtil.failed(e, AuthFlowSignUrlResult.class);
        }
    }

    /**
     * Creates an offline authorization on the same CREATE_AUTH interface, with the auth method
     * forced to the offline type. Instead of contact and redirect data it sends the transactor
     * account id and identity auth id.
     */
    @Override
    public OfflineCreateAuthResult createAuthOffline(OfflineCreateAuthParam createAuthParam) {
        try {
            OfflineCreateAuthResult result;
            createAuthParam.check();
            CreateAuthModel model = getClient().getContext().createModel(InterfaceKey.CREATE_AUTH);
            model.setOrganizeId(createAuthParam.getOrganizeId());
            model.setPersonId(createAuthParam.getPersonId());
            model.setAuthType(createAuthParam.getAuthType());
            model.setAuthMethod(AuthMethodEnum.OFFLINE_AUTH.getType());
            model.setSealScope(createAuthParam.getSealScope());
            model.setFileType(createAuthParam.getFileType());
            model.setValidDate(createAuthParam.getValidDate());
            model.setCertTime(createAuthParam.getCertTime().getCertTime());
            model.setCallbackUrl(createAuthParam.getNotifyUrl());
            model.setTransactorAccountId(createAuthParam.getTransactorAccountId());
            model.setIdentityAuthId(createAuthParam.getIdentityAuthId());
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), OfflineCreateAuthResult.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, OfflineCreateAuthResult.class);
        } catch (SuperException e) {
            log.warn("createAuthOffline fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, OfflineCreateAuthResult.class);
        } catch (Exception e) {
            log.warn("createAuthOffline Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.CREATE_AUTH_FAIL.e(e.getMessage()), OfflineCreateAuthResult.class);
        }
    }

    /**
     * Uploads a file for an authorization in two requests: the file content goes to the file
     * system first, then the returned key is bound to the auth id.
     */
    @Override
    public Result uploadAuthFile(UploadAuthFileParam uploadAuthFileParam) {
        try {
            uploadAuthFileParam.check();

            // The helper takes a file name, a stream, a source PDF and raw bytes; whichever the
            // param carries is what gets uploaded.
            String fileKey = FileSystemHelper.uploadFile(getClient(), uploadAuthFileParam.getFileName(), uploadAuthFileParam.getStreamFile(), uploadAuthFileParam.getSrcPdfFile(), uploadAuthFileParam.getBytes());

            UploadAuthFileModel model = getClient().getContext().createModel(InterfaceKey.UPLOAD_AUTH_FILE);
            // The key returned by the upload becomes the file id, which links the stored file to
            // the authorization.
            model.setFileId(fileKey);
            model.setAuthId(uploadAuthFileParam.getAuthId());
            // The parsed reply is returned without the errCode check used elsewhere, so a non-zero
            // code reaches the caller untouched.
            return JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), Result.class);
        } catch (SuperException e) {
            log.warn("uploadAuthFile fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, Result.class);
        } catch (Exception e) {
            log.warn("uploadAuthFile Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.AUTH_FILE_UPLOAD_ERROR.e(e.getMessage()), Result.class);
        }
    }

    /**
     * Creates an online authorization for a legal representative on the PAAS_CREATE_LEGAL_AUTH
     * interface. The representative's account data travels either encrypted or in plain form,
     * depending on the param's encrypt flag.
     */
    @Override
    public OnlineCreateAuthResult createLegalAuth(OnlineCreateLegalRepAuthParam createAuthParam) {
        try {
            OnlineCreateAuthResult result;
            createAuthParam.check();
            CreateLegalAuthModel model = getClient().getContext().createModel(InterfaceKey.PAAS_CREATE_LEGAL_AUTH);
            // Boolean.TRUE.equals treats null the same as false, so only an explicit true takes
            // the encrypted path.
            if (Boolean.TRUE.equals(createAuthParam.getEncrypt())) {
                model.setEncrypt(createAuthParam.getEncrypt());
                // The converted account is serialized to JSON and AES-encrypted with the project
                // secret from the client's project config. Only the ciphertext is set; the plain
                // account field is left unset.
                model.setEncryptData(AesUtil.encrypt(JsonHelper.toJson(Convertor.convert(createAuthParam)), getClient().getContext().getProjectConfig().getProjectSecret()));
            } else {
                // Without encryption the converted account object is set directly on the model.
                model.setAccount(Convertor.convert(createAuthParam));
            }
            model.setOrganizeId(createAuthParam.getOrganizeId());
            // The encrypt flag is copied in both paths, so the model carries the param's value as
            // given, null included.
            model.setEncrypt(createAuthParam.getEncrypt());
            model.setContact(createAuthParam.getContact());
            model.setSendNotice(createAuthParam.isSendNotice());
            model.setAuthType(createAuthParam.getAuthType());
            model.setPersonId(createAuthParam.getPersonId());
            model.setSealScope(createAuthParam.getSealScope());
            model.setFileType(createAuthParam.getFileType());
            model.setNotifyUrl(createAuthParam.getNotifyUrl());
            model.setRedirectUrl(createAuthParam.getRedirectUrl());
            // Cert time is unwrapped the same way as in createAuth.
            model.setCertTime(createAuthParam.getCertTime().getCertTime());
            // The auth method is fixed to online no matter what the param holds.
            model.setAuthMethod(AuthMethodEnum.ONLINE_AUTH.getType());
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), OnlineCreateAuthResult.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, OnlineCreateAuthResult.class);
        } catch (SuperException e) {
            log.warn("createLegalAuth fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, OnlineCreateAuthResult.class);
        } catch (Exception e) {
            log.warn("createLegalAuth Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.CREATE_AUTH_FAIL.e(e.getMessage()), OnlineCreateAuthResult.class);
        }
    }

    /**
     * Offline counterpart of createLegalAuth. It uses the same interface key and the same
     * encrypt-or-plain account handling, but sends the identity auth id and transactor account id
     * instead of contact, notice and redirect data, and fixes the method to offline.
     */
    @Override
    public OfflineCreateAuthResult createOfflineLegalAuth(OfflineCreateLegalRepAuthParam createAuthParam) {
        try {
            OfflineCreateAuthResult result;
            createAuthParam.check();
            CreateLegalAuthModel model = getClient().getContext().createModel(InterfaceKey.PAAS_CREATE_LEGAL_AUTH);
            if (Boolean.TRUE.equals(createAuthParam.getEncrypt())) {
                model.setEncrypt(createAuthParam.getEncrypt());
                model.setEncryptData(AesUtil.encrypt(JsonHelper.toJson(Convertor.convert(createAuthParam)), getClient().getContext().getProjectConfig().getProjectSecret()));
            } else {
                model.setAccount(Convertor.convert(createAuthParam));
            }
            model.setOrganizeId(createAuthParam.getOrganizeId());
            model.setEncrypt(createAuthParam.getEncrypt());
            model.setAuthType(createAuthParam.getAuthType());
            model.setPersonId(createAuthParam.getPersonId());
            model.setSealScope(createAuthParam.getSealScope());
            model.setFileType(createAuthParam.getFileType());
            model.setNotifyUrl(createAuthParam.getNotifyUrl());
            model.setIdentityAuthId(createAuthParam.getIdentityAuthId());
            model.setTransactorAccountId(createAuthParam.getTransactorAccountId());
            model.setCertTime(createAuthParam.getCertTime().getCertTime());
            model.setAuthMethod(AuthMethodEnum.OFFLINE_AUTH.getType());
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), OfflineCreateAuthResult.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, OfflineCreateAuthResult.class);
        } catch (SuperException e) {
            log.warn("createOfflineLegalAuth fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, OfflineCreateAuthResult.class);
        } catch (Exception e) {
            log.warn("createOfflineLegalAuth Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.CREATE_AUTH_FAIL.e(e.getMessage()), OfflineCreateAuthResult.class);
        }
    }

    /**
     * Same two-step upload as uploadAuthFile, bound through the same UPLOAD_AUTH_FILE interface.
     * It also returns the reply without checking errCode.
     */
    @Override
    public Result uploadLegalAuthFile(UploadLegalAuthFileParam uploadAuthFileParam) {
        try {
            uploadAuthFileParam.check();
            String fileKey = FileSystemHelper.uploadFile(getClient(), uploadAuthFileParam.getFileName(), uploadAuthFileParam.getStreamFile(), uploadAuthFileParam.getSrcPdfFile(), uploadAuthFileParam.getBytes());

            UploadAuthFileModel model = getClient().getContext().createModel(InterfaceKey.UPLOAD_AUTH_FILE);
            model.setFileId(fileKey);
            model.setAuthId(uploadAuthFileParam.getAuthId());

            return JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), Result.class);
        } catch (SuperException e) {
            log.warn("uploadLegalAuthFile fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, Result.class);
        } catch (Exception e) {
            log.warn("uploadLegalAuthFile Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.AUTH_FILE_UPLOAD_ERROR.e(e.getMessage()), Result.class);
        }
    }

    /**
     * Queries the authorization currently in effect for an organization, found by its id number
     * and id-number type. Legal-representative and person fields are sent only when the authorizer
     * type or auth type calls for them.
     */
    @Override
    public AuthEffectiveInfoResult queryEffectiveAuthInfo(AuthEffectiveInfoParam authEffectiveInfoParam) {
        try {
            AuthEffectiveInfoResult result;
            authEffectiveInfoParam.check();
            QueryAuthEffectiveInfoModel effectiveInfoModel = getClient().getContext().createModel(InterfaceKey.QUERY_AUTH_EFFECTIVE_INFO);
            effectiveInfoModel.setOrganizeIdNo(authEffectiveInfoParam.getOrganizeIdNo());
            // The enum's val() is sent, not the enum itself.
            effectiveInfoModel.setOrganizeIdNoType(authEffectiveInfoParam.getOrganizeIdNoType().val());
            // Legal id number and type are set only for the legal-auth authorizer type; for other
            // types they stay unset on the model.
            if (authEffectiveInfoParam.getAuthorizerType() == AuthorizerTypeEnum.LEGAL_AUTH.getType()) {
                effectiveInfoModel.setLegalIdNo(authEffectiveInfoParam.getLegalIdNo());
                effectiveInfoModel.setLegalIdNoType(authEffectiveInfoParam.getLegalIdNoType().type());
            }
            // The person id is included only when the authorization is granted to a person.
            if (authEffectiveInfoParam.getAuthType() == AuthTypeEnum.AUTH_TO_PERSON.getType()) {
                effectiveInfoModel.setPersonId(authEffectiveInfoParam.getPersonId());
            }
            effectiveInfoModel.setAuthType(authEffectiveInfoParam.getAuthType());
            effectiveInfoModel.setAuthorizerType(authEffectiveInfoParam.getAuthorizerType());
            result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), effectiveInfoModel), AuthEffectiveInfoResult.class);
            // The reply is returned as parsed, whatever its errCode.
            return result;
        } catch (SuperException e) {
            log.warn("queryEffectiveAuthInfo fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AuthEffectiveInfoResult.class);
        } catch (Exception e) {
            log.warn("queryEffectiveAuthInfo Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.QUERY_EFFECTIVE_AUTH_INFO_ERROR.e(e.getMessage()), AuthEffectiveInfoResult.class);
        }

    }
}
