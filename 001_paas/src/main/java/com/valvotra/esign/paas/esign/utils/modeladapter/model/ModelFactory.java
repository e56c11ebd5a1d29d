/*
 * Creates request models of one SuperModel subclass by reflection and makes sure each has a URL.
 * The constructor builds a throwaway instance only to read its key. If reflection fails, the error
 * is stored and later rethrown by getKey or createModel. createModel keeps a URL the model sets
 * itself, otherwise applies the URL set on the factory, and throws an authority error when neither
 * exists.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelFactory {

  public SuperModel createModel() throws SuperException {
    SuperModel model = createRawModel(cls);
    if (null == model) {
      throw error;
    }
    if (null != model.getUrl()) {
      LOGGER.debug("use the default url. url:{}", model.getUrl());
      return model;
    }
    // An empty factory URL counts as missing, the same as null.
    if (null != url && !url.isEmpty()) {
      model.setUrl(url);
      return model;
    }
    LOGGER.error("this model of api has no url. api:{}", key);
    throw ErrorsDiscriptor.UrlAuthority.e(key);
  }

  public ModelFactory(Class<? extends SuperModel> cls) {
    this.cls = cls;
    SuperModel sm = this.createRawModel(cls);
    if (null == sm) {
      return;
    }
    this.key = sm.getKey();
  }

  private SuperModel createRawModel(Class<? extends SuperModel> cls) {
    try {
      return cls.newInstance();
    } catch (Exception e) {
      LOGGER.error("create model failed. cls:{}", cls);
      this.error = ErrorsDiscriptor.InternalService.e(e);
    }
    return null;
  }

  public String getKey() throws SuperException {
    // The stored failure is rethrown only when no key could be read.
    if (null == key && null != error) {
      throw error;
    }
    return key;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  private String key;
  private String url;

  private SuperException error;
  private Class<? extends SuperModel> cls;

  private static final Logger LOGGER = LoggerFactory.getLogger(ModelFactory.class);
}
