/*
 * Signs a PDF with a GM-standard electronic seal built on SM2 and SM3. processSealData parses the
 * base64 seal into a SesSeal, checks it locally, then asks the service to confirm it. doSign
 * places one stamp per position and takes an SM3 digest of the data to sign. From that digest and
 * the seal it builds a signature structure whose encoding, with the seal's first certificate, is
 * sent to the sign operator. packageSignData checks the operator's signature against that
 * certificate and wraps it with the operator's timestamp into the value filled into the PDF. The
 * sesSeal field set by processSealData is shared by every later step, so processSealData must run
 * first.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.google.gson.JsonObject;
import com.valvotra.esign.paas.Base64Codec;
import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.gm.GmSignUtil;
import com.valvotra.esign.paas.gm.exception.SealVerifyException;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.gm.signature.SesSignature;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.bean.bean.ValidateSESealResultBean;
import com.valvotra.esign.paas.tech.bean.model.ValidateSESealModel;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.common.Precondition;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.operator.SignOperator;
import com.valvotra.esign.paas.tech.util.DigestUtil;
import com.valvotra.esign.paas.tech.util.ExceptionUtil;
import com.valvotra.esign.paas.tech.util.TimeFormatUtil;
import com.valvotra.esign.paas.tgpdfsign.model.StampImage;
import com.valvotra.esign.paas.tgpdfsign.model.StampText;
import com.valvotra.esign.paas.tgpdfsign.enums.DescriptionType;
import com.valvotra.esign.paas.tgpdfsign.enums.EdgePosXAdjustType;
import com.valvotra.esign.paas.tgpdfsign.enums.PdfGStateType;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfStamper;
import com.valvotra.esign.paas.tgpdfsign.sign.StampPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国密签章的pdf签章
 */
public class GmPdfSigner extends PdfSignerBase {

    /**
     * Set by processSealData and read by doSign and packageSignData; it stays null if that method
     * has not run.
     */
    private SesSeal sesSeal;

    private static final Logger log = LoggerFactory.getLogger(GmPdfSigner.class);

    /**
     * Extra space reserved per stamp on top of the seal data length, as used in addSignPositions.
     */
    private static final int SEAL_PADDING_LENGTH = 8000;

    public GmPdfSigner(AbstractServiceClient client, SignPDFDocBean pdfDoc, List<PosBean> posBeans, SignType signType, String sealData, SignOperator signOperator, SignerInfoBean signerInfo) {
        super(client, pdfDoc, posBeans, signType, sealData, signOperator, signerInfo);
    }

    /**
     * 做国密签章
     */
    @Override
    protected byte[] doSign(String accountId) throws SuperException {
        log.debug("sign begin: {}", System.currentTimeMillis());
        // Same order as the base doSign, but uses the inherited signInfo, pdfDoc and signOperator
        // fields.
        Precondition.checkSignParam(this.signInfo.getSignType(), this.signInfo.getSignPos());
        // 处理图片数据
        processSealData(accountId);

        // Opened before the try, so a failed open is never closed here.
        PdfStamper stamper = this.openPdf(this.pdfDoc);

        try {
            // Stamps are added before createStamp, which fixes the data that is then digested.
            this.addSignPositions(stamper);
            if (0 != stamper.createStamp()) {
                throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
            }

            // The digest comes back Base64 encoded, which is why it is decoded before the seal
            // signature structure is built.
            String tbsDigest = DigestUtil.sm3Digest(stamper.getToSignData());
            log.debug("sign call: {}", System.currentTimeMillis());
            String signBase64;
            // Declared outside the inner try because packageSignData needs the same structure
            // after the operator has signed.
            SesSignature signature = null;
            String signData = null;
            try {
                //sm3摘要再sm2签名
                signature = GmSignUtil.createSignature(sesSeal, Base64Codec.decode(tbsDigest));
                //印章摘要再sm2签名
                signBase64 = Sm2SignUtil.buildToSignData(signature.getEncoded(), sesSeal.getSealInfo().getPropertyInfo().getCertList().getCerts()[0].getOctets());
            } catch (Throwable e) {
                // Any failure while building the structure or the data to sign, including errors,
                // is reported as BUILD_TOSIGN_ERROR with the message.
                throw ErrorCode.BUILD_TOSIGN_ERROR.e(e.getMessage());
            }

            // The operator signs the built data rather than the raw digest; a non-zero code
            // becomes a PdfSign error.
            int code = this.signOperator.sign(accountId, signBase64, this.signOperator.getCode());
            AssertSupport.assertTrue(0 == code, ErrorsDiscriptor.PdfSign.e(code));

            //封装签名
            signData = packageSignData(signature);
            // Fills in the packaged GM signature and passes the same SM3 digest back to the
            // stamper.
            stamper.fillSignature(signData, tbsDigest);
            return stamper.getOutput();
        } finally {
            stamper.close();

            log.debug("sign end: {}", System.currentTimeMillis());
        }
    }

    /**
     * Checks that the operator's signature verifies against the seal's first certificate before
     * packaging it with the operator's timestamp, and returns the result Base64 encoded.
     */
    private String packageSignData(SesSignature signature) throws SuperException {
        try {
            // The first certificate of the seal's list supplies the key used for the check and is
            // also embedded in the package.
            byte[] publicKey = sesSeal.getSealInfo().getPropertyInfo().getCertList().getCerts()[0].getOctets();
            // The signature structure is verified in its DER encoding.
            byte[] sealData = signature.toASN1Primitive().getEncoded();
            byte[] signData = Base64Codec.decode(this.signOperator.signature());
            boolean verifyResult = Sm2SignUtil.verify(publicKey, sealData, signData);
            if (!verifyResult) {
                throw ErrorCode.VERIFY_SESIGN_ERROR.e();
            }
            return Base64Codec.encode(GmSignUtil.packageSignature(signature, publicKey, signData, this.signOperator.getTimestamp()).getEncoded());
        } catch (SuperException superException) {
            throw superException;
        } catch (Throwable t) {
            log.error("packageSignData error:", t);
            throw ErrorCode.BUILD_SESIGN_ERROR.e(t.getMessage());
        }
    }

    /**
     * 向pdf文档添加签章位置
     */
    private void addSignPositions(PdfStamper stamper) throws SuperException {
        // Builds and adds each stamp at once rather than collecting a list, and gives each the
        // same seal data.
        SignType signType = this.signInfo.getSignType();
        // 画印章
        for (PosBean posBean : this.signInfo.getSignPos()) {
            // 1 设置签名位置信息
            StampPosition stampPosition = new StampPosition();
            stampPosition.setPosX(posBean.getPosX());
            stampPosition.setPosY(posBean.getPosY());
            stampPosition.setCoordinateValueType(posBean.getCoordinateValueType().type());
            stampPosition.setCoordinateReferencePointStrategy(posBean.getCoordinateReferencePointStrategy().type());
            stampPosition.setSignatureReferencePointStrategy(posBean.getSignatureReferencePointStrategy().type());
            stampPosition.setPosPage(posBean.getPosPage());
            stampPosition.setSignType(signType.val());
            stampPosition.setAddSignTime(posBean.isAddSignTime());
            stampPosition.setViewUrl(this.buildViewUrl());
            stampPosition.setKeyword(posBean.getKeyWord());
            // Reserves the seal data length plus the padding. Example: 12,000 characters of seal
            // data reserve 20,000.
            stampPosition.setSignatureSize(this.signInfo.getSealData().length() + SEAL_PADDING_LENGTH);
            stampPosition.setGState(PdfGStateType.BM_MULTIPLY);

            // 图章
            StampImage stampImage = stampPosition.getAppearance().getSeal().getImage();
            if (SignType.Edges.equals(signType)) {
                if (posBean.isEdgePosXAdjust()) {
                    stampPosition.setEdgePosXAdjust(EdgePosXAdjustType.ADJUST.getType());
                }
                stampPosition.setEdgeMargin(0F);
            }
            // Size comes straight from the position; the base class resolveWidth and resolveHeight
            // are not used on this path.
            stampImage.setHeight(posBean.getHeight());
            stampImage.setWidth(posBean.getWidth());
            //签名时间
            if (posBean.getTimeX() != null || posBean.getTimeY() != null) {
                StampText stampText = new StampText();
                stampText.setType(DescriptionType.TEXT.getType());
                stampText.setPositionY(posBean.getTimeY() == null ? 0 : posBean.getTimeY().floatValue());
                stampText.setPositionX(posBean.getTimeX() == null ? 0 : posBean.getTimeX().floatValue());
                stampText.setPage(posBean.getPosPage());
                stampText.setFontSize(10f);
                // The time text is put on layer 1 of the stamp appearance.
                stampText.setLayer(1);
                stampText.setDescription(TimeFormatUtil.dateTimeToString(new Date()));
                List<StampText> stampTextList = new ArrayList<>();
                stampTextList.add(stampText);
                stampPosition.setDescriptions(stampTextList);
            }
            // The seal data passed here is the same value processSealData parsed and checked.
            stamper.addStamp(this.signInfo.getSealData(), stampPosition);
        }
    }

    /**
     * 解析并校验国密印章数据
     */
    @Override
    protected void processSealData(String accountId) throws SuperException {
        // Empty seal data is rejected before decoding. A decode or parse failure is logged and
        // reported as SESEAL_UNVALID.
        try {
            if (StringUtils.isEmpty(signInfo.getSealData())) {
                throw ErrorCode.SIGN_SEAL_NULL_ERROR.e();
            }
            if (StringUtils.isNotEmpty(signInfo.getSealData())) {
                sesSeal = SesSeal.getInstance(Base64Codec.decode(signInfo.getSealData()));
            }
        } catch (Exception e) {
            log.error("processSealData failed. ", e);
            throw ErrorCode.SESEAL_UNVALID.e();
        }
        // Guards the case where parsing returns no seal without throwing.
        if (sesSeal == null) {
            throw ErrorCode.SESEAL_UNVALID.e();
        }

        // The local check runs before the service is called, so a seal that fails it never reaches
        // the remote validation.
        try {
            sesSeal.verify();
            this.validateSeal(sesSeal);
        } catch (SealVerifyException e) {
            throw ErrorCode.SESEAL_VERIFY_ERROR.e(e.getMessage());
        }
    }

    /**
     * Asks the service whether the seal's header eigen value and version are known. A non-zero
     * error code is rethrown with the service's own code and message, and a negative answer
     * becomes SESEAL_VERIFY_ERROR.
     */
    public void validateSeal(SesSeal sesSeal) throws SuperException {
        ValidateSESealModel model = this.getClient().getContext().createModel(InterfaceKey.VALIDATE_SESEAL);
        model.setEigenValue(sesSeal.getSealInfo().getHeader().getEigenValue());
        // The numeric version is sent as its decimal string.
        model.setVersion(sesSeal.getSealInfo().getHeader().getVersion() + "");

        JsonObject response = null;
        try {
            response = HiddenOperationDelegator.request(this.getClient(), model);
        } catch (SuperException ex) {
            // Service errors are rethrown with the request URL attached; other failures become
            // ExternalService errors.
            throw ExceptionUtil.externalExceptionWithUrl(ex, model);
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorsDiscriptor.ExternalService.e(e);
        }
        // The JSON response is mapped onto the result bean, and its error code is checked before
        // the validity flag.
        ValidateSESealResultBean resultBean = JsonHelper.fromJson(response, ValidateSESealResultBean.class);
        if (0 != resultBean.getErrCode()) {
            throw ErrorsDiscriptor.direct(resultBean.getErrCode(), resultBean.getMsg());
        }
        if (!resultBean.isValidate()) {
            throw ErrorCode.SESEAL_VERIFY_ERROR.e("不是示例平台制作的国密印章");
        }
    }

}
