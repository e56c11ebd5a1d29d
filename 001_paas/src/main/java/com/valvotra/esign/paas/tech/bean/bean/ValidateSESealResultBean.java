/*
 * Adds one boolean to Result, the outcome of the seal check. It is false until set.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * 国标印章校验接口的返回：是否为本平台制作的印章
 */
public class ValidateSESealResultBean extends Result {

    private boolean validate;

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }
}
