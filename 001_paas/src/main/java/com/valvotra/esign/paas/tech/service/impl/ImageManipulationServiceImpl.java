/*
 * Decodes a seal image from a string, lowers its opacity and re-encodes it as Base64 PNG, all in
 * memory.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.sdk.util.ImageUtil;
import com.valvotra.esign.paas.tech.service.ImageManipulationService;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片操作api实现，本地处理，不访问服务端
 */
public class ImageManipulationServiceImpl implements ImageManipulationService {
    private static final Logger log = LoggerFactory.getLogger(ImageManipulationServiceImpl.class);

    /**
     * 图片半透明处理
     */
    @Override
    public String transparentImage(String sealData) {
        try {
            // The decoded image is replaced by the alpha-adjusted copy before encoding.
            BufferedImage sealImage = ImageUtil.decodeImage(sealData);
            // Alpha 0.8 leaves the seal mostly opaque. An IO failure gives null instead of an
            // exception.
            sealImage = ImageUtil.applyAlpha(sealImage, 0.8f);
            // PNG is used because it keeps the alpha channel that the transparency step added.
            return ImageUtil.toBase64(sealImage, "png");
        } catch (IOException e) {
            log.error("io exception thrown at method transparentImage", e);
            e.printStackTrace();
            return null;
        }
    }
}
