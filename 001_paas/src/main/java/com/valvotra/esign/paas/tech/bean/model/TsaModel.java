/*
 * Passes SuperModel the identifier tsaServerUrl with a null HTTP method and adds no body fields.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class TsaModel extends SuperModel {

    public TsaModel() {
        super("tsaServerUrl", null);
    }
}
