package com.valvotra.esign.paas.tech.client;

/**
 * Holds the client that init registered; services built without a client use it.
 */
public final class ServiceClientManager {

  private static volatile AbstractServiceClient defaultClient;

  private ServiceClientManager() {
  }

  /**
   * Null until an init has succeeded.
   */
  public static AbstractServiceClient getDefault() {
    return defaultClient;
  }

  public static void registerDefault(AbstractServiceClient client) {
    defaultClient = client;
  }
}
