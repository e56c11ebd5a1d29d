/*
 * Plain result of an effective-authorization lookup: the authorization, organisation and person
 * ids and three numeric codes, with error code and message from Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 有效授权信息返回类
 */
public class AuthEffectiveInfoResult extends Result {

  private String authId;

  private String organizeId;

  private String personId;

  /**
   * The codes are Integer, so one never set is null; unboxing it to int throws
   * NullPointerException, so check for null first.
   */
  private Integer authType;

  private Integer authorizerType;

  private Integer status;

  public String getAuthId() {
    return authId;
  }

  public void setAuthId(String authId) {
    this.authId = authId;
  }

  public String getOrganizeId() {
    return organizeId;
  }

  public void setOrganizeId(String organizeId) {
    this.organizeId = organizeId;
  }

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  public Integer getAuthType() {
    return authType;
  }

  public void setAuthType(Integer authType) {
    this.authType = authType;
  }

  public Integer getAuthorizerType() {
    return authorizerType;
  }

  public void setAuthorizerType(Integer authorizerType) {
    this.authorizerType = authorizerType;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }
}
