/*
 * Names the hash source kinds, text, PDF and PKCS1, each with a short lower-case label.
 */
package com.valvotra.esign.paas.tech.enums;

/**
 * @description: 哈希摘要类型
 */
public enum HashoriginType {
    TEXT("txt"),
    PDF("pdf"),
    PKCS1("pkcs1");

    private String disc;

    HashoriginType(String disc){
        this.disc = disc;
    }

    public String disc(){
        return this.disc;
    }
}
