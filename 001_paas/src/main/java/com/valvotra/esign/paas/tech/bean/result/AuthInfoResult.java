/*
 * Details of one authorization as parsed from a reply: authorization, organisation, person and
 * file ids, and three Integer codes for type, method and status, with error code and message from
 * Result.
 */
package com.valvotra.esign.paas.tech.bean.result;

/**
 * 授权详情返回类；status 0 待签署，1 已生效，2 已撤销
 */
public class AuthInfoResult extends Result {

  private String authId;

  private String organizeId;

  private String personId;

  /**
   * All three codes are boxed Integers, so one never set stays null; comparing it with == against
   * an int unboxes it and throws NullPointerException.
   */
  private Integer authType;

  private Integer authMethod;

  private Integer status;

  private String fileId;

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

  public Integer getAuthMethod() {
    return authMethod;
  }

  public void setAuthMethod(Integer authMethod) {
    this.authMethod = authMethod;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String getFileId() {
    return fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }
}
