/*
 * Image signer that draws a QR code onto the seal picture. It hooks onSealPrepared, which
 * ImageSigner calls after loading the image and before storing it as PNG, so the QR code ends up
 * in the stored seal data. The QR content is built from the signature id, the sign service id and
 * whether the seal's account is a person.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.google.zxing.WriterException;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.sdk.util.QrCodeUtil;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.result.AccountInfoResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二维码签名方式
 *
 */
public class QrCodeSigner extends ImageSigner {

    private static final Logger LOGGER = LoggerFactory.getLogger(QrCodeSigner.class);

    public QrCodeSigner(
            AbstractServiceClient serviceClient,
            SignPDFDocBean docBean,
            List<PosBean> signPositions,
            SignType signType,
            String sealData,
            AbstractSigner signRequest) {
        super(serviceClient, docBean, signPositions, signType, sealData, signRequest);
    }

    @Override
    protected void onSealPrepared(String sealData) throws SuperException {
        // The base hook in ImageSigner is empty; calling it keeps the chain intact.
        super.onSealPrepared(sealData);

        String signServiceId = getSignParam().getSignServiceId();
        try {
            // Replaces the loaded picture with the QR-drawn one; on WriterException the original
            // picture is kept and signing goes on.
            sealImage =
                    QrCodeUtil.drawQrCode(
                            sealImage, getSignatureId(), signServiceId,
                            isPersonAccount(sealData));
        } catch (WriterException e) {
            LOGGER.error("Qrcode sign generate qrcode failed.", e);
        }
    }

    /**
     * Looks up the account behind the seal data; any SuperException from the lookup is treated as
     * a non-person account.
     */
    public boolean isPersonAccount(String sealData) {
        try {
            // 检查签名账号
            AccountInfoResult account = getAccountInfo(sealData);
            return AccountTypeEnum.PERSON.equals(account.getAccountType());
        } catch (SuperException ex) {
            return false;
        }
    }
}
