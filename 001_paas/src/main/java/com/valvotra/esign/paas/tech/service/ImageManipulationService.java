package com.valvotra.esign.paas.tech.service;

/**
 * 图片操作
 */
public interface ImageManipulationService {

    /**
     * 透底
     */
    String transparentImage(String srcImage);
}
