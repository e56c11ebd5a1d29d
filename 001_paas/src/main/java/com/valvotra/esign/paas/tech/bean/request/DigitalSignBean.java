/*
 * Holds an account ID and the plain text to sign. validate() asserts that both are present and
 * that the text is no longer than MAX_LENGTH.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import org.apache.commons.lang.StringUtils;

public class DigitalSignBean {

    /**
     * Compared against String.length(), which counts UTF-16 units: 5000 characters pass, 5001
     * fail, and a character outside the Basic Multilingual Plane counts as two.
     */
    public static final int MAX_LENGTH = 5000;
    private String accountId;
    private String plainText;

    public void validate() throws SuperException {
        AssertSupport.assertTrue(StringUtils.isNotEmpty(plainText), ErrorsDiscriptor.MissingArgumentsSpec.e("plainText"));
        // Calls length() on plainText, so it relies on the assertion above stopping a null value.
        // plainText is checked before accountId, so a request missing both reports plainText.
        AssertSupport.assertTrue(plainText.length() <= MAX_LENGTH, ErrorsDiscriptor.InvalidFormatLength.e("plainText"));
        AssertSupport.assertTrue(StringUtils.isNotEmpty(accountId), ErrorsDiscriptor.MissingArgumentsSpec.e("accountId"));
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
