/*
 * Carries a seal structure string for parsing. check() only requires that the string is non-blank
 * and does not inspect its content.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SealInfoParseParam
{
    /**
     * 印章结构体
     */
    private String sealData;

    public String getSealData() {
        return sealData;
    }

    public void setSealData(String sealData) {
        this.sealData = sealData;
    }

    public void check() throws SuperException
    {
        // Null, empty and whitespace-only strings all fail with the general parameter error.
        ValidationUtil.check(StringUtils.isBlank(sealData), ErrorCode.PARAM_ERROR.e("印章结构体信息不能为空"));
    }
}
