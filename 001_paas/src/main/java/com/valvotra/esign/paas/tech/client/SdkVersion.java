/*
 * Builds the version tag, prefixed war_ when the default ServiceClientManager reports isWar,
 * otherwise jar_.
 */
package com.valvotra.esign.paas.tech.client;

public final class SdkVersion {
  private static final String VERSION = "paas-sdk-3.1.4";

  public static String getSdkVersionTag() {
    if (ServiceClientManager.getDefault() != null &&
        ServiceClientManager.getDefault().isWar()) {
      return "war_" + VERSION;
    }
    return "jar_" + VERSION;
  }
}
