/*
 * Builds the POST request for paasEsignPlatformGBHashSign. It sends a hash for signing together
 * with a type, the name of the digest algorithm that produced the hash, and a flag saying whether
 * the signature should contain a timestamp.
 */
package com.valvotra.esign.paas.tech.bean.model;

import com.valvotra.esign.paas.esign.utils.httpclient.Method;
import com.valvotra.esign.paas.esign.utils.modeladapter.model.SuperModel;

public class EsignPlatformGBHashSignModel extends SuperModel {

    public  EsignPlatformGBHashSignModel(){
        super("paasEsignPlatformGBHashSign", Method.Post);
    }

    /**
     * 待签名的哈希值
     * @param hash
     */
    public void setHash(String hash) {
        getJson().addProperty("hash", hash);
    }

    /**
     * 类型
     *
     * @param type
     */
    public void setType(String type){
        getJson().addProperty("type",type);
    }


    /**
     * Hash摘要算法
     * @param hashAlgorithm
     */
    public void setHashAlgorithm(String hashAlgorithm){
        getJson().addProperty("hashAlgorithm",hashAlgorithm);
    }

    /**
     * 是否包含时间戳，true：签名包含时间戳，false:签名不包含时间戳
     * @param containTimestamp
     */
    public void setContainTimestamp(boolean containTimestamp){
        // Primitive boolean, so once this setter is called the key carries true or false, never
        // null.
        getJson().addProperty("containTimestamp",containTimestamp);
    }
}
