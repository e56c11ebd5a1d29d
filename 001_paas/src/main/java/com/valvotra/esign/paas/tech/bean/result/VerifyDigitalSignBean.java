/*
 * Empty interface with no methods; VerifyDigitalSignP1Bean implements it.
 */
package com.valvotra.esign.paas.tech.bean.result;

public interface VerifyDigitalSignBean {

}
