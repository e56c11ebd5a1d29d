package com.valvotra.esign.paas.esign.utils.modeladapter.impl;

import com.valvotra.esign.paas.esign.utils.http.HttpClient;

/**
 * Oauth2.0接口封装
 *
 */
@Deprecated
public class Oauth2 {

    /**
     * 网络请求httpclient
     */
    protected static final HttpClient HTTP_CLIENT = new HttpClient();
}
