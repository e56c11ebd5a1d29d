package com.valvotra.esign.paas.tech.service.sign;

import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.ServiceClientManager;

/**
 * Base of the services: the client they send through. A service built without one uses the
 * client that init registered, looked up on each call.
 */
public abstract class BaseService {

    private AbstractServiceClient client;

    public BaseService() {
    }

    public BaseService(AbstractServiceClient client) {
        this.client = client;
    }

    protected AbstractServiceClient getClient() {
        return client != null ? client : ServiceClientManager.getDefault();
    }
}
