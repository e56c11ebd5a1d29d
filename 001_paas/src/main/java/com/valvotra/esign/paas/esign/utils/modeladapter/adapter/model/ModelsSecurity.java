/*
 * Lists the two protocols, plain HTTP or HTTPS, that a model request may use.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.adapter.model;

/**
 * 模型请求协议
 */
public enum ModelsSecurity {
  HTTP,
  HTTPS
  ;
}
