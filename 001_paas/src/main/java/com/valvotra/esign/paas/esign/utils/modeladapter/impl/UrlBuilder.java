/*
 * Builds a request URL from a path template and a SuperModel. Named placeholders in braces are
 * replaced by path parameters. Query parameters are then appended as URL-encoded name=value pairs,
 * and for GET requests so are the model's non-null JSON body fields. build runs these steps in a
 * fixed order, and addParamJoiner decides beforehand whether a '?' is needed, so that the final
 * separator can be cut off afterwards.
 */
package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.google.gson.JsonElement;
import com.valvotra.esign.paas.esign.utils.http.HttpExtend;
import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {

  public UrlBuilder(String path, SuperModel model) {
    this.path = path;
    this.model = model;
  }

  public String build() {
    StringBuilder url = new StringBuilder();
    this.buildPath(url);
    // hasExt is true when there are query parameters or a GET body with fields, so the '?' and the
    // later trim of one character always happen together.
    boolean hasExt = addParamJoiner();
    if (hasExt) {
      url.append('?');
    }
    this.buildParam(url);
    this.buildService(url);
    // drop the trailing '&' (or the '?' when nothing was appended)
    if (hasExt) {
      url.setLength(url.length() - 1);
    }
    return url.toString();
  }

  private boolean addParamJoiner() {
    if (null == model) {
      return false;
    }
    if (null != model.getParams() && !model.getParams().isEmpty()) {
      return true;
    }
    if (model.getMethod().equals(Method.Get)) {
      if (!model.getJson().entrySet().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  private void buildPath(StringBuilder url) {
    if (null == model.getPaths() || model.getPaths().isEmpty()) {
      url.append(this.path);
    } else {
      String temp = this.path;
      for (HttpExtend h : model.getPaths()) {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(h.getName()).append("}");
        // Every occurrence of the placeholder is replaced; e.g. /accounts/{id}/seals with id set
        // to the string 42 becomes /accounts/42/seals. Because of the cast, a path value that is
        // not a String throws ClassCastException.
        temp = temp.replace(sb, (String) h.getValue());
      }
      url.append(temp);
    }
  }

  private void buildParam(StringBuilder url) {
    if (null == model.getParams() || model.getParams().isEmpty()) {
      return;
    }
    for (HttpExtend h : model.getParams()) {
      // Values go through String.valueOf, so a null value is written as the text null; names are
      // appended without encoding.
      url.append(h.getName()).append('=').append(URLEncoder.encode(String.valueOf(h.getValue()), StandardCharsets.UTF_8)).append('&');
    }
  }

  private void buildService(StringBuilder url) {
    if (!model.getMethod().equals(Method.Get)) {
      return;
    }
    Set<Map.Entry<String, JsonElement>> entries = model.getJson().entrySet();
    if (entries.isEmpty()) {
      return;
    }
    for (Map.Entry<String, JsonElement> e : entries) {
      // JSON null fields are skipped, so a body made only of nulls adds nothing and the final trim
      // removes the lone '?'.
      if (null != e.getValue() && !e.getValue().isJsonNull()) {
        url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue().getAsString(), StandardCharsets.UTF_8)).append('&');
      }
    }
  }

  private String path;
  private SuperModel model;
}
