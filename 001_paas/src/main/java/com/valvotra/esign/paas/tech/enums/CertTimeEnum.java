/*
 * Lists certificate validity periods of one to three years, each carrying its length in years.
 */
package com.valvotra.esign.paas.tech.enums;

/**
 * @description: 证书有效期
 **/
public enum CertTimeEnum {

    ONEYEAR(1),
    TWOYEAR(2),
    THREEYEAR(3),
    ;

    private Integer certTime;

    CertTimeEnum(Integer certTime){
        this.certTime = certTime;
    }

    public int getCertTime() {
        return certTime;
    }
}
