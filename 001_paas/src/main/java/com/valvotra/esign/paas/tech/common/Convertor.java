/*
 * Builds the person account that goes with an online or offline legal-representative
 * authorization, from the parameter's name, id number and id type. Both public overloads share one
 * private builder, so the account type is always the person type and no contact fields are set.
 */
package com.valvotra.esign.paas.tech.common;

import com.valvotra.esign.paas.tech.bean.model.AccountAddModel;
import com.valvotra.esign.paas.tech.bean.request.OfflineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.bean.request.OnlineCreateLegalRepAuthParam;
import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;

/**
 * Turns the legal representative of an authorization request into the person account sent with it.
 */
public class Convertor {

    public static AccountAddModel.Account convert(OnlineCreateLegalRepAuthParam param) {
        // getIdNoType() is dereferenced without a check, so a missing id type ends in
        // NullPointerException.
        return person(param.getName(), param.getIdNo(), param.getIdNoType().type());
    }

    public static AccountAddModel.Account convert(OfflineCreateLegalRepAuthParam param) {
        return person(param.getName(), param.getIdNo(), param.getIdNoType().type());
    }

    private static AccountAddModel.Account person(String name, String idNo, Integer idNoType) {
        AccountAddModel.Account account = new AccountAddModel.Account();
        account.setAccountType(AccountTypeEnum.PERSON.type());
        account.setName(name);
        account.setIdNo(idNo);
        account.setIdNoType(idNoType);
        return account;
    }
}
