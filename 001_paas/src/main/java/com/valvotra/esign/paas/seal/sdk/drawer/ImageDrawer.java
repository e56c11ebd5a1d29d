package com.valvotra.esign.paas.seal.sdk.drawer;

import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;

import java.awt.image.BufferedImage;

/**
 * 图片画图方式
 *
 */
public interface ImageDrawer {

    /**
     * 画图片
     *
     * @param request 请求
     * @return 图片
     */
    <T extends InnerRequest> BufferedImage draw(T request);

}
