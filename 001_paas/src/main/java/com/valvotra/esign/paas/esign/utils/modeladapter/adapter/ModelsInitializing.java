/*
 * Callback that receives an InterfaceUrlsOutput result.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.adapter;

import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsOutput;

public interface ModelsInitializing {
    void initializing(InterfaceUrlsOutput result);
}
