/*
 * Holds one ImageSignDateBean describing a date image for a signer; it is null until set.
 */
package com.valvotra.esign.paas.tech.bean.bean;

/**
 * 签署人的附加信息
 */
public class SignerInfoBean {

    private ImageSignDateBean imageSignDateBean;

    public ImageSignDateBean getImageSignDateBean() {
        return imageSignDateBean;
    }

    public void setImageSignDateBean(ImageSignDateBean imageSignDateBean) {
        this.imageSignDateBean = imageSignDateBean;
    }
}
