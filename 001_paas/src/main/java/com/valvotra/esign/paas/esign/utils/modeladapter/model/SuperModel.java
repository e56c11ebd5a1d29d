/*
 * Mutable description of one API request: a key, an HTTP method, a JSON body, and lists of path,
 * query and extra parameters. Callers fill it through the add methods. UrlBuilder later reads the
 * path and query lists, and for GET the JSON fields, to form the URL. The optional setting decides
 * where addParamOptional sends a generic parameter.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.model;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.esign.utils.http.HttpExtend;
import com.valvotra.esign.paas.esign.utils.http.HttpExtendType;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.httpclient.Optional;

import java.util.ArrayList;
import java.util.List;

public class SuperModel {

  /**
   * Without an explicit Optional, generic parameters go into the JSON body.
   */
  public SuperModel(String key, Method method) {
    super();
    this.key = key;
    this.method = method;
    this.optional = Optional.BODY;
  }

  public SuperModel(String key, Method method, Optional optional) {
    super();
    this.key = key;
    this.method = method;
    this.optional = optional;
  }

  public JsonObject getJson() {
    return json;
  }

  public void setJson(JsonObject json) {
    this.json = json;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getKey() {
    return key;
  }

  public Method getMethod() {
    return method;
  }

  public Optional getOptional() {
    return optional;
  }

  public void addPathParam(String name, Object val) {
    this.paths.add(new HttpExtend(HttpExtendType.NORMAL, name, val));
  }

  public void addQueryParam(String name, Object val) {
    this.params.add(new HttpExtend(HttpExtendType.NORMAL, name, val));
  }

  /**
   * Null values are dropped, so an absent field never shows up in the body, not even as JSON null.
   */
  public void addBodyParam(String name, String val) {
    if (null == val) {
      return;
    }
    this.json.addProperty(name, val);
  }

  /**
   * Searches the body, path and query parameters; the extra parameter list is not searched.
   */
  public boolean has(String key) {
    return this.json.has(key) || this.paths.stream().anyMatch(h -> key.equals(h.getName()))
        || this.params.stream().anyMatch(h -> key.equals(h.getName()));
  }

  public void addParamOptional(String key, Object val) {
    switch (this.optional) {
      case PATH:
        this.addPathParam(key, val);
        break;
      case QUERY:
        this.addQueryParam(key, val);
        break;
      case BODY:
        // Because of the cast, body values must be strings or null; anything else throws
        // ClassCastException.
        this.addBodyParam(key, (String) val);
        break;
      default:
        break;
    }
  }

  /**
   * Subclasses attach HttpExtend entries of any type here; UrlBuilder does not read this list.
   */
  protected void addExtend(HttpExtendType type, String name, Object val) {
    this.extend.add(new HttpExtend(type, name, val));
  }

  public List<HttpExtend> getExtends() {
    return this.extend;
  }

  public List<HttpExtend> getPaths() {
    return this.paths;
  }

  public List<HttpExtend> getParams() {
    return this.params;
  }

  private JsonObject json = new JsonObject();
  private String url;
  private String key;
  private Method method;
  private Optional optional;
  private List<HttpExtend> extend = new ArrayList<HttpExtend>();
  private List<HttpExtend> paths = new ArrayList<HttpExtend>();
  private List<HttpExtend> params = new ArrayList<HttpExtend>();
}
