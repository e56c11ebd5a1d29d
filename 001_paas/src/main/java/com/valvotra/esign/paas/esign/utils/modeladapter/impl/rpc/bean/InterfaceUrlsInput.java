/*
 * Carries the project identifier, project secret and HTTP type for the URL refresh request as
 * plain get/set properties; nothing here checks or defaults a field, so unset ones stay null.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean;

/**
 * Request of the URL refresh.
 */
public class InterfaceUrlsInput {

  private String projectId;

  private String projectSecret;

  private String httpType;

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getProjectSecret() {
    return projectSecret;
  }

  public void setProjectSecret(String projectSecret) {
    this.projectSecret = projectSecret;
  }

  public String getHttpType() {
    return httpType;
  }

  public void setHttpType(String httpType) {
    this.httpType = httpType;
  }
}
