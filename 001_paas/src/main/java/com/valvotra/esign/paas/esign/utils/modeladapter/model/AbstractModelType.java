/*
 * Contract for API types that can produce a request model and the factory that makes it.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;

public interface AbstractModelType {

  SuperModel model() throws SuperException;
  ModelFactory factory();

}
