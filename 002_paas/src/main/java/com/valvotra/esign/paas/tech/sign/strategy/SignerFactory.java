/*
 * Creates the signer after checking that all positions are of the same sign kind; the result is
 * always a plain ImageSigner, whatever signType is given.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.common.Precondition;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;

import java.util.List;

/**
 * 添加图片签名工厂
 *
 */
public class SignerFactory {

    public static ImageSigner create(
            AbstractServiceClient serviceClient, SignPDFDocBean docBean,
            List<PosBean> signPositions, SignType signType, String sealData, AbstractSigner signRequest, SignerInfoBean signerInfo)
            throws SuperException {
        // Runs before construction, so a failed check leaves the positions unmodified by the
        // ImageSigner constructor.
        Precondition.checkIfTheSameSignKind(signPositions);
        return new ImageSigner(serviceClient, docBean, signPositions, signType, sealData, signRequest, signerInfo);
    }
}
