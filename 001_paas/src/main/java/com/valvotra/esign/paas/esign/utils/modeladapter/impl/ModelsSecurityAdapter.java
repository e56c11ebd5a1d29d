/*
 * Maps each ModelsSecurity protocol to the JSON key sent to the URL service and to the getter that
 * picks the matching URL list from the RPC output. RefreshModels looks up the constant with from,
 * sends getJsonKey with the request, and later calls parseRpcOutput on the response.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.valvotra.esign.paas.esign.utils.enumadp.EnumAdapter;
import com.valvotra.esign.paas.esign.utils.enumadp.IEnumAdapter;
import com.valvotra.esign.paas.esign.utils.modeladapter.adapter.model.ModelsSecurity;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrl;
import com.valvotra.esign.paas.esign.utils.modeladapter.impl.rpc.bean.InterfaceUrlsOutput;

import java.util.List;

public enum ModelsSecurityAdapter implements IEnumAdapter<ModelsSecurity, ModelsSecurityAdapter> {
  /**
   * HTTP reads getHttpUrls and HTTPS reads getHttpsUrls. Each constant overrides the abstract
   * method in its own body.
   */
  HTTP(ModelsSecurity.HTTP, "http"){
    @Override
    protected List<InterfaceUrl> parseRpcOutput(InterfaceUrlsOutput output) {
      return output.getHttpUrls();
    }
  },
  HTTPS(ModelsSecurity.HTTPS, "https"){
    @Override
    protected List<InterfaceUrl> parseRpcOutput(InterfaceUrlsOutput output) {
      return output.getHttpsUrls();
    }
  }
  ;

  private ModelsSecurity from;
  private String jsonKey;

  private ModelsSecurityAdapter(ModelsSecurity from, String jsonKey){
    this.from = from;
    this.jsonKey = jsonKey;
  }

  protected abstract List<InterfaceUrl> parseRpcOutput (InterfaceUrlsOutput output);

  /**
   * Delegates to the static EnumAdapter built over this enum's class.
   */
  public static ModelsSecurityAdapter from(ModelsSecurity type){
    return adapter.get(type);
  }

  @Override
  public ModelsSecurity getFrom() {
    return this.from;
  }

  @Override
  public ModelsSecurityAdapter getTo() {
    // Returns the constant itself, so the adapter's target type is this enum.
    return this;
  }

  public String getJsonKey() {
    return jsonKey;
  }

  /**
   * Declared last. Enum constants are initialized before other static fields, so all constants
   * exist when the EnumAdapter is built from the class.
   */
  private static final EnumAdapter<ModelsSecurityAdapter, ModelsSecurity, ModelsSecurityAdapter>
      adapter = new EnumAdapter<>(ModelsSecurityAdapter.class);
}
