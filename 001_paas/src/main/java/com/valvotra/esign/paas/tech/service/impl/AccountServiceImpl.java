/*
 * Creates, updates, deletes and looks up accounts for one AbstractServiceClient. Each call builds
 * the model for its InterfaceKey from the client's context, sends it with
 * HiddenOperationDelegator.request and parses the JSON reply with JsonHelper, treating errCode 0
 * as success. Failures come back as results built by ResultUtil.failed: a SuperException keeps its
 * own code, any other exception is wrapped in that operation's ErrorCode, and both are logged at
 * warn level.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.AccountInfoBean;
import com.valvotra.esign.paas.tech.bean.httpvo.GetAccountInfoResult;
import com.valvotra.esign.paas.tech.bean.model.AccountAddModel;
import com.valvotra.esign.paas.tech.bean.model.AccountDeleteModel;
import com.valvotra.esign.paas.tech.bean.model.AccountQueryByNoModel;
import com.valvotra.esign.paas.tech.bean.model.AccountQueryModel;
import com.valvotra.esign.paas.tech.bean.model.AccountUpdateModel;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.request.QueryAccountInfoParam;
import com.valvotra.esign.paas.tech.bean.request.UpdateOrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.UpdatePersonParam;
import com.valvotra.esign.paas.tech.bean.result.AccountInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AddAccountResult;
import com.valvotra.esign.paas.tech.bean.result.Result;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;
import com.valvotra.esign.paas.tech.enums.AllIdNoTypeEnum;
import com.valvotra.esign.paas.tech.service.AccountService;
import com.valvotra.esign.paas.tech.service.sign.BaseService;
import com.valvotra.esign.paas.tech.util.AesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Same shape as AuthServiceImpl: check the parameter, fill the model of its interface key, send it
 * through HiddenOperationDelegator and parse the reply. Only getAccountInfoSuccessful throws; the
 * other methods return failed results.
 */
public class AccountServiceImpl extends BaseService implements AccountService {

    private static Logger log = LoggerFactory.getLogger(AccountServiceImpl.class);

    public AccountServiceImpl() {
        super();
    }

    /**
     * Binds the service to the given client; AbstractServiceClient.accountService() builds a new
     * instance this way on each call.
     */
    public AccountServiceImpl(AbstractServiceClient client) {
        super(client);
    }

    @Override
    public AddAccountResult addAccount(PersonParam params) {
        try {
            // Validation comes first, so a parameter that check rejects becomes a failed result
            // before any model is built or request sent.
            params.check();
            AccountAddModel.Account account = new AccountAddModel.Account();
            account.setAccountType(AccountTypeEnum.PERSON.type());
            account.setName(params.getName());
            account.setIdNo(params.getIdNo());
            // The id type is dereferenced directly; were it null, the NullPointerException would
            // fall to the generic catch and come back as ADD_ACCOUNT_ERROR.
            account.setIdNoType(params.getIdNoType().type());
            account.setMobile(params.getMobile());
            account.setEmail(params.getEmail());
            account.setIdentityAuthId(params.getIdentityAuthId());
            account.setRealnameEvidencePointId(params.getRealnameEvidencePointId());
            // Returns from inside the try, so a SuperException thrown by the private sender is
            // caught here and turned into a failed result.
            return addAccount(account);
        } catch (SuperException e) {
            log.warn("addAccount fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AddAccountResult.class);
        } catch (Exception e) {
            log.warn("addAccount Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.ADD_ACCOUNT_ERROR.e(e.getMessage()), AddAccountResult.class);
        }
    }

    /**
     * An organisation sends its code as idNo and its registration type as idNoType.
     */
    @Override
    public AddAccountResult addAccount(OrganizeParam params) {
        try {
            params.check();
            AccountAddModel.Account account = new AccountAddModel.Account();
            account.setAccountType(AccountTypeEnum.ORGAN.type());
            account.setName(params.getName());
            account.setIdNo(params.getOrgCode());
            // The registration type is read through val(), while the person overload reads its id
            // type through type().
            account.setIdNoType(params.getRegType().val());
            account.setMobile(params.getMobile());
            account.setEmail(params.getEmail());
            // Unlike the person overload, no identityAuthId or realnameEvidencePointId is set for
            // an organisation.
            return addAccount(account);
        } catch (SuperException e) {
            log.warn("addAccount fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AddAccountResult.class);
        } catch (Exception e) {
            log.warn("addAccount Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.ADD_ACCOUNT_ERROR.e(e.getMessage()), AddAccountResult.class);
        }
    }

    /**
     * Shared by both overloads: a SuperException from the request propagates to their catch
     * blocks, while a reply with non-zero errCode is returned as a failed result without throwing.
     */
    private AddAccountResult addAccount(AccountAddModel.Account account) throws SuperException {
        AccountAddModel model = getClient().getContext().createModel(InterfaceKey.ADD_ACCOUNT);
        model.setAccount(account);
        AddAccountResult result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), AddAccountResult.class);
        // On success the parsed reply is returned as is, with the new accountId read from it.
        if (result.getErrCode() == 0) {
            return result;
        }
        // Here the parsed reply itself is handed to ResultUtil.failed, not an exception as in the
        // catch blocks.
        return ResultUtil.failed(result, AddAccountResult.class);
    }

    @Override
    public Result updateAccount(UpdatePersonParam param) {
        try {
            param.check();
            AccountUpdateModel model = getClient().getContext().createModel(InterfaceKey.UPDATE_ACCOUNT);
            model.setAccountUid(param.getAccountId());
            // Every field is copied as read, so fields the caller left unset are passed to the
            // model as null.
            model.setName(param.getName());
            model.setMobile(param.getMobile());
            model.setEmail(param.getEmail());
            model.setIdentityAuthId(param.getIdentityAuthId());
            model.setRealnameEvidencePointId(param.getRealnameEvidencePointId());
            return updateAccount(model);
        } catch (SuperException e) {
            log.warn("updateAccount fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, Result.class);
        } catch (Exception e) {
            log.warn("updateAccount Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.UPDATE_ACCOUNT_ERROR.e(e.getMessage()), Result.class);
        }
    }

    @Override
    public Result updateAccount(UpdateOrganizeParam param) {
        try {
            param.check();
            AccountUpdateModel model = getClient().getContext().createModel(InterfaceKey.UPDATE_ACCOUNT);
            model.setAccountUid(param.getAccountId());
            model.setName(param.getName());
            model.setMobile(param.getMobile());
            model.setEmail(param.getEmail());
            // An organisation update sends only the UUID, name, mobile and email; the two identity
            // fields of the person update are not copied.
            return updateAccount(model);
        } catch (SuperException e) {
            log.warn("updateAccount fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, Result.class);
        } catch (Exception e) {
            log.warn("updateAccount Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.UPDATE_ACCOUNT_ERROR.e(e.getMessage()), Result.class);
        }
    }

    private Result updateAccount(AccountUpdateModel model) throws SuperException {
        // The reply is parsed as a plain Result, so only its status fields are kept.
        Result result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), Result.class);
        if (result.getErrCode() == 0) {
            return result;
        }
        return ResultUtil.failed(result, Result.class);
    }

    @Override
    public Result deleteAccount(String strAccountId) {
        try {
            // There is no parameter check on delete: the id goes into the model as given, null or
            // blank included.
            AccountDeleteModel model = getClient().getContext().createModel(InterfaceKey.DEL_ACCOUNT);
            model.setAccountUid(strAccountId);
            Result result = JsonHelper.fromJson(HiddenOperationDelegator.request(getClient(), model), Result.class);
            if (result.getErrCode() == 0) {
                return result;
            }
            return ResultUtil.failed(result, Result.class);
        } catch (SuperException e) {
            log.warn("deleteAccount fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, Result.class);
        } catch (Exception e) {
            log.warn("deleteAccount Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.UPDATE_ACCOUNT_ERROR.e(e.getMessage()), Result.class);
        }
    }

    /**
     * A failed query is thrown as a SuperException with the reply's code and message.
     */
    @Override
    public AccountInfoResult getAccountInfoSuccessful(String accountId, boolean isNeedSeals) throws SuperException {
        AccountInfoResult result = getAccountInfo(accountId, isNeedSeals);
        // getAccountInfo catches its own exceptions and returns failed results, so this errCode
        // test is the only step in this method that can throw.
        if (result.getErrCode() != 0) {
            throw new SuperException().setCode(result.getErrCode()).setMessageTemplate(result.getMsg());
        }
        return result;
    }

    /**
     * The query model has no seal key, so isNeedSeals does not change the request.
     */
    @Override
    public AccountInfoResult getAccountInfo(String accountId, boolean isNeedSeals) {
        try {
            AccountQueryModel model = getClient().getContext().createModel(InterfaceKey.QUERY_ACCOUNT);
            model.setAccountUid(accountId);
            return toAccountInfo(HiddenOperationDelegator.request(getClient(), model));
        } catch (SuperException e) {
            log.warn("getAccountInfo fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AccountInfoResult.class);
        } catch (Exception e) {
            log.warn("getAccountInfo Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.QUERY_ACCOUNT_ERROR.e(e.getMessage()), AccountInfoResult.class);
        }
    }

    /**
     * With encrypt TRUE the account is sent AES-encrypted with the project secret, as
     * AuthServiceImpl does for the legal representative.
     */
    @Override
    public AccountInfoResult getAccountInfo(QueryAccountInfoParam params) {
        try {
            params.check();
            AccountQueryByNoModel model = getClient().getContext().createModel(InterfaceKey.QUERY_ACCOUNT_BY_NO);
            AccountQueryByNoModel.QueryAccount account = new AccountQueryByNoModel.QueryAccount();
            account.setIdNo(params.getIdNo());
            account.setIdNoType(params.getIdNoType().val());
            // Id type and account type are sent as the numbers that val() and type() return from
            // their enums.
            account.setAccountType(params.getType().type());
            // Boolean.TRUE.equals treats a null encrypt flag as false, so the plain branch runs
            // unless TRUE is set.
            if (Boolean.TRUE.equals(params.getEncrypt())) {
                model.setEncrypt(true);
                // The same account object is serialised to JSON and placed in encryptData, and the
                // account field is left unset, so only one form reaches the model.
                model.setEncryptData(AesUtil.encrypt(JsonHelper.toJson(account), getClient().getContext().getProjectConfig().getProjectSecret()));
            } else {
                model.setAccount(account);
            }
            return toAccountInfo(HiddenOperationDelegator.request(getClient(), model));
        } catch (SuperException e) {
            log.warn("getAccountInfo fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, AccountInfoResult.class);
        } catch (Exception e) {
            log.warn("getAccountInfo Exception msg: {}", e.getMessage());
            return ResultUtil.failed(ErrorCode.QUERY_ACCOUNT_ERROR.e(e.getMessage()), AccountInfoResult.class);
        }
    }

    private AccountInfoResult toAccountInfo(String reply) {
        // Parses the reply into the wrapper type that holds an account bean, rather than into
        // AccountInfoResult directly.
        GetAccountInfoResult result = JsonHelper.fromJson(reply, GetAccountInfoResult.class);
        if (result.getErrCode() != 0) {
            // A failed reply returns before the bean is read, and the parsed reply goes to
            // ResultUtil.failed.
            return ResultUtil.failed(result, AccountInfoResult.class);
        }
        // On a successful reply with no account object the bean is null; the resulting
        // NullPointerException is caught by the calling method and reported as
        // QUERY_ACCOUNT_ERROR.
        AccountInfoBean bean = result.getAccountInfo();
        // A fresh result is built, so only the fields copied below come from the reply.
        AccountInfoResult accountInfoResult = new AccountInfoResult();
        // The reply's accountUid is exposed as accountId, the name used by this service's
        // parameters and results.
        accountInfoResult.setAccountId(bean.getAccountUid());
        accountInfoResult.setName(bean.getName());
        accountInfoResult.setIdNo(bean.getIdNo());
        // Numeric codes become enums through getByVal and getByType; what an unknown code yields
        // is left to those lookups.
        accountInfoResult.setIdNoType(AllIdNoTypeEnum.getByVal(bean.getIdNoType()));
        accountInfoResult.setAccountType(AccountTypeEnum.getByType(bean.getAccountType()));
        accountInfoResult.setMobile(bean.getMobile());
        accountInfoResult.setEmail(bean.getEmail());
        return accountInfoResult;
    }
}
