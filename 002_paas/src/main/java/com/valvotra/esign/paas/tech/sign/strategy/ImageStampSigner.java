/*
 * Sizes an image stamp from the seal image when the position leaves width or height unset. The
 * seal-data and document hooks do nothing. The image is loaded at most once, on the first sizing
 * call, and then cached. An unset side uses the image's own size capped at 159. When only the
 * width is given, the height equals that width.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.signer.AbstractPdfSigner;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * 基于图片的签章
 */
public class ImageStampSigner extends AbstractPdfSigner {

    /**
     * Cached by the first resolveWidth or resolveHeight call that needs it.
     */
    BufferedImage image;

    public ImageStampSigner(AbstractServiceClient client, SignPDFDocBean document, List<PosBean> posList,
                            SignType signType, String sealData, AbstractSigner signer, SignerInfoBean signerInfo) {
        super(client, document, posList, signType, sealData, signer, signerInfo);
    }

    @Override
    protected void processSealData(String sealData) {
    }

    @Override
    protected void prepareDocument(SignPDFDocBean document) {
    }

    @Override
    protected float resolveWidth(PosBean posBean) throws SuperException {
        float width = posBean.getWidth();
        if (image == null) {
            image = this.loadSealImage();
        }
        // Example: an image 300 wide with position width 0 gives 159, and an image 120 wide gives
        // 120.
        float maxWidth = image.getWidth() < 159 ? image.getWidth() : 159;
        return width <= 0 ? maxWidth : width;
    }

    @Override
    protected float resolveHeight(PosBean posBean) throws SuperException {
        float height = posBean.getHeight();
        // Example: position width 80 and height 0 returns 80, which keeps the stamp square without
        // loading the image.
        if (posBean.getWidth() > 0 && height <= 0) {
            return resolveWidth(posBean);
        }
        if (image == null) {
            image = this.loadSealImage();
        }
        // Example: an image 300x120 with height 0 gives 120, and an image 200 high gives 159.
        float maxHeight = image.getHeight() < 159 ? image.getHeight() : 159;
        return height <= 0 ? maxHeight : height;
    }

}
