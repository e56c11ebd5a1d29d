package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.request.OrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.request.QueryAccountInfoParam;
import com.valvotra.esign.paas.tech.bean.request.UpdateOrganizeParam;
import com.valvotra.esign.paas.tech.bean.request.UpdatePersonParam;
import com.valvotra.esign.paas.tech.bean.result.AccountInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AddAccountResult;
import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * 账户相关服务
 */
public interface AccountService {

    /**
     * 添加个人账号
     *
     * @param params
     * @return
     */
    AddAccountResult addAccount(PersonParam params);

    /**
     * 添加机构账号
     *
     * @param params
     * @return
     */
    AddAccountResult addAccount(OrganizeParam params);

    /**
     * 修改个人账号
     *
     * @param param
     * @return
     */
    Result updateAccount(UpdatePersonParam param);

    /**
     * 修改机构账号
     *
     * @param param
     * @return
     */
    Result updateAccount(UpdateOrganizeParam param);

    /**
     * 删除账号
     *
     * @param strAccountId
     * @return
     */
    Result deleteAccount(String strAccountId);

    /**
     * 查询平台请求账号，不抛异常
     *
     * @param accountId
     * @return
     */
    AccountInfoResult getAccountInfoSuccessful(String accountId, boolean isNeedSeals) throws SuperException;

    /**
     * 查询平台请求账号 服务端，会抛异常
     *
     * @param accountId
     * @return
     */
    AccountInfoResult getAccountInfo(String accountId, boolean isNeedSeals);

    /**
     * 查询平台请求账号
     *
     * @param params
     * @return
     */
    AccountInfoResult getAccountInfo(QueryAccountInfoParam params);

}
