/*
 * Signs a PDF with a parsed SES seal, using SM3 digests and SM2 signatures; the signature value
 * itself comes from the external signRequest. doSign runs in a fixed order. It checks the
 * parameters, then processSealData decodes and parses the seal into gmSeal, verifies it locally
 * and checks it with the VALIDATE_SESEAL remote interface. It then opens the PDF, adds one seal
 * placeholder per position, creates the stamp and hashes the bytes to be signed. From these it
 * builds a TbsSign and the hash for signRequest.sign, and packageSignData checks the returned
 * signature and wraps it into an SesSignature filled into the stamper.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.gm.GmSignUtil;
import com.valvotra.esign.paas.gm.exception.SealVerifyException;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.gm.signature.SesSignature;
import com.valvotra.esign.paas.gm.signature.TbsSign;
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
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.util.DigestUtil;
import com.valvotra.esign.paas.tech.util.ExceptionUtil;
import com.valvotra.esign.paas.tech.util.TimeFormatUtil;
import com.valvotra.esign.paas.tgpdfsign.enums.DescriptionType;
import com.valvotra.esign.paas.tgpdfsign.enums.EdgePosXAdjustType;
import com.valvotra.esign.paas.tgpdfsign.enums.PdfGStateType;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfStamper;
import com.valvotra.tgpdfsign.seal.SES_ESPictrueInfo;
import com.valvotra.tgpdfsign.seal.SealTextConfig;
import com.valvotra.tgpdfsign.sign.PdfSignImpl;
import com.valvotra.tgpdfsign.sign.Signature;
import com.valvotra.tgtext.util.Base64Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国密印章签名方式
 *
 */
public class GmSealSigner extends ServiceSigner {

    private static final Logger log = LoggerFactory.getLogger(GmSealSigner.class);

    /**
     * Parsed seal, null until processSealData runs; doSign, addSealPositions' callers and
     * packageSignData all read it afterwards, so processSealData must come first.
     */
    private SesSeal gmSeal;

    /**
     * Fixed margin added to the Base64 seal length when reserving the signature range in
     * addSealPositions.
     */
    private static final int SEAL_DATA_EXTRA_LENGTH = 8000;

    /**
     * Adds no state of its own; every argument goes to ServiceSigner unchanged.
     */
    public GmSealSigner(
            AbstractServiceClient serviceClient,
            SignPDFDocBean docBean,
            List<PosBean> signPositions,
            SignType signType,
            String sealData,
            AbstractSigner signRequest,
            SignerInfoBean signerInfo) {
        super(serviceClient, docBean, signPositions, signType, sealData, signRequest, signerInfo);
    }

    /**
     * 签章
     */
    @Override
    protected byte[] doSign(String sealData) throws SuperException {
        // The three debug timestamps (begin, call, end) bracket the local preparation and the
        // external sign call for timing.
        log.debug("sign begin: {}", System.currentTimeMillis());

        // 签署要素校验
        Precondition.checkSignParam(signParam.getSignType(), signParam.getSignPos());

        // 解析并校验印章
        processSealData(sealData);

        // 执行签名动作
        PdfStamper stamper = openPdf(docBean);

        // The stamper is opened before this try, so the finally block closes it on every exit
        // after opening, including exceptions and assertion failures.
        try {
            // Placeholders must exist before createStamp, because the data to sign is only known
            // once the stamp layout is fixed.
            addSealPositions(stamper);
            // 先增加印章占位，最后才开始外部印章验签
            if (stamper.createStamp() != 0) {
                // A non-zero createStamp result aborts before any hashing or external call.
                throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
            }
            // The SM3 digest comes back as Base64 text. It is decoded for the TbsSign below and
            // later passed as-is to fillSignature.
            String tosignDigest = DigestUtil.sm3Digest(stamper.getToSignData());

            log.debug("sign call: {}", System.currentTimeMillis());

            // Declared outside the inner try so packageSignData can use it; any failure in that
            // try throws, so it is non-null once execution gets past it.
            TbsSign signature = null;
            String toSignData;
            try {
                byte[] tosign = Base64Util.decode(tosignDigest);
                // Builds the to-be-signed structure from the parsed seal and the raw digest bytes;
                // needs gmSeal from processSealData.
                signature = GmSignUtil.createSignature(gmSeal, tosign);
                // The hash sent out combines the TbsSign encoding with the first certificate's
                // octets from the seal's cert list. An empty list fails here and is reported
                // through the catch below.
                toSignData = Sm2SignUtil.buildSignHash(
                        signature.getEncoded(),
                        gmSeal.getSealInfo().getProperty().getCertList().getCerts()[0].getOctets());

            } catch (Throwable e) {
                // Any Throwable from decoding, building or hashing is reported as
                // BUILD_TOSIGN_ERROR carrying only the message.
                throw ErrorCode.BUILD_TOSIGN_ERROR.e(e.getMessage());
            }
            // The external signer gets the original sealData argument, the computed hash and its
            // own code; the produced signature is read back later through signRequest.signature().
            int code =
                    signRequest.sign(
                            sealData, toSignData, signRequest.getCode());
            // A non-zero return code stops signing. The finally block still cleans up the stamper.
            AssertSupport.assertTrue(0 == code, ErrorsDiscriptor.PdfSign.e(code));

            // 验签，封装印章包
            String encodeSignature = packageSignData(signature);
            // Embeds the packaged Base64 signature next to the same digest string that was signed.
            stamper.fillSignature(encodeSignature, tosignDigest);
            // The output is taken before the finally block closes the stamper.
            return stamper.getOutput();
        } finally {
            // 清理操作临时文件
            stamper.close();
            log.debug("sign end: {}", System.currentTimeMillis());
        }
    }

    // 验签，封装印章包
    private String packageSignData(TbsSign signatureBlock) throws SuperException {
        try {
            // The first certificate's octets serve both as the verification key below and as the
            // certificate packed into the SesSignature.
            byte[] publicKey = gmSeal.getSealInfo().getProperty().getCertList().getCerts()[0].getOctets();
            // Relies on signRequest.sign having already run in doSign; the stored signature is
            // Base64 text.
            byte[] signData = Base64Util.decode(signRequest.signature());
            // Verification is done over the TbsSign's ASN.1 encoding, not over the hash string
            // sent to the signer.
            if (!Sm2SignUtil.verify(publicKey, signatureBlock.toASN1Primitive().getEncoded(), signData)) {
                // A mismatch stops signing before anything is packaged or written into the PDF.
                throw ErrorCode.VERIFY_SESIGN_ERROR.e();
            }
            // The timestamp comes from signRequest, not from local time.
            SesSignature aSign =
                    GmSignUtil.packageSignature(
                            signatureBlock,
                            publicKey,
                            signData,
                            signRequest.getTimestamp());
            // Returned as Base64 because fillSignature takes the signature as text.
            return Base64Util.encode(aSign.getEncoded());

        } catch (SuperException e) {
            // SuperExceptions such as VERIFY_SESIGN_ERROR pass through unchanged instead of being
            // rewrapped as BUILD_SESIGN_ERROR.
            throw e;
        } catch (Throwable ex) {
            log.error("packageSignData error:", ex);
            // Every other failure is logged with its stack and reported with just its message.
            throw ErrorCode.BUILD_SESIGN_ERROR.e(ex.getMessage());
        }
    }

    /**
     * 设置签名位置
     */
    private void addSealPositions(PdfStamper stamper) throws SuperException {
        // The sign type is read once from signParam and applied to every position alike.
        SignType signType = signParam.getSignType();

        // One Signature field per position, each passed to addStamp; an empty position list adds
        // nothing.
        for (PosBean bean : signParam.getSignPos()) {
            Signature fieldOptions = new Signature();
            fieldOptions.setPosX(bean.getPosX());
            fieldOptions.setPosY(bean.getPosY());
            // These three lines turn the position's coordinate and reference-point strategies into
            // the engine's numeric type codes.
            fieldOptions.setCoordinateType(bean.getCoordinateValueType().type());
            fieldOptions.setOriginPageType(bean.getCoordinateReferencePointStrategy().type());
            fieldOptions.setOriginSignType(bean.getSignatureReferencePointStrategy().type());
            fieldOptions.setPosPage(bean.getPosPage());
            fieldOptions.setSignType(signType.val());
            fieldOptions.setAddSignTime(bean.isAddSignTime());
            fieldOptions.setKeyword(bean.getKeyWord());
            // The reserved size is the Base64 seal length plus a fixed margin. For example, 12000
            // seal characters give 20000. The engine keeps one size for every document it signs.
            PdfSignImpl.setSignRangeSize(signParam.getSealData().length() + SEAL_DATA_EXTRA_LENGTH);
            // Multiply blend mode lets page content underneath show through the seal.
            fieldOptions.setGState(PdfGStateType.BM_MULTIPLY);
            // This is a live reference to the field's seal picture. The width and height set below
            // change the field in place.
            SES_ESPictrueInfo picture =
                    fieldOptions.getSeal().getSealInfo().getPicture();

            // Only the Edges type gets a zero margin and, when the position asks for it,
            // x-position adjustment.
            if (SignType.Edges.equals(signType)) {
                if (bean.isEdgePosXAdjust()) {
                    fieldOptions.setEdgePosXAdjustType(EdgePosXAdjustType.ADJUST.getType());
                }
                fieldOptions.setMargin(0F);
            }
            // 设置签名图章外框高和宽
            picture.setHeight(bean.getHeight());
            picture.setWidth(bean.getWidth());
            // 签署日期文字
            if (bean.getTimeX() != null || bean.getTimeY() != null) {
                // Time text is added when at least one coordinate is set; a missing one becomes 0,
                // so timeX 100 with timeY null places it at (100, 0) on the seal's page, in 10pt,
                // showing the current time.
                SealTextConfig signTimeDescription =
                        new SealTextConfig();
                signTimeDescription.setDescriptionType(DescriptionType.TEXT.getType());
                signTimeDescription.setY(bean.getTimeY() == null ? 0 : bean.getTimeY());
                signTimeDescription.setX(bean.getTimeX() == null ? 0 : bean.getTimeX());
                signTimeDescription.setPage(bean.getPosPage());
                signTimeDescription.setFontSize(10f);
                signTimeDescription.setDescription(
                        TimeFormatUtil.dateTimeToString(new Date()));
                List<SealTextConfig> list = new ArrayList<>();
                list.add(signTimeDescription);
                // Replaces any description list on the field with this single time entry.
                fieldOptions.setDescription(list);
            }
            // Stamps signParam's seal data, not the sealData argument of doSign.
            stamper.addStamp(signParam.getSealData(), fieldOptions);
        }
    }

    /**
     * 处理印章
     *
     */
    @Override
    protected void processSealData(String sealData) throws SuperException {
        try {
            // Checks the seal held in signParam; the sealData parameter itself is not read in this
            // method.
            if (StringUtils.isEmpty(signParam.getSealData())) {
                throw ErrorCode.SIGN_SEAL_NULL_ERROR.e();
            }

            // 解析国密印章
            if (StringUtils.isNotEmpty(signParam.getSealData())) {
                // The Base64 seal is decoded and parsed into the shared gmSeal field.
                gmSeal = SesSeal.parse(Base64Util.decode(signParam.getSealData()));
            }

        } catch (Exception e) {
            // Any decoding or parse exception becomes SESEAL_UNVALID; the cause is only logged.
            log.error("processSealData failed. ", e);
            throw ErrorCode.SESEAL_UNVALID.e();
        }

        // Covers a parse that returns null instead of throwing.
        if (gmSeal == null) {
            throw ErrorCode.SESEAL_UNVALID.e();
        }
        try {
            // Local structural verification runs first; the remote check is reached only if it
            // passes.
            gmSeal.verify();
            validateSeal(gmSeal);
        } catch (SealVerifyException e) {
            // Only SealVerifyException is mapped here; SuperExceptions from validateSeal propagate
            // as they are.
            throw ErrorCode.SESEAL_VERIFY_ERROR.e(e.getMessage());
        }
    }

    /**
     * Asks the remote VALIDATE_SESEAL interface about the seal, identified by its header's eigen
     * value and version.
     */
    public void validateSeal(SesSeal seal) throws SuperException {
        ValidateSESealModel seModel =
                getClient().getContext().createModel(InterfaceKey.VALIDATE_SESEAL);
        seModel.setEigenValue(seal.getSealInfo().getHeader().getEigenValue());
        // The version is sent as text, converted by string concatenation.
        seModel.setVersion(seal.getSealInfo().getHeader().getVersion() + "");
        String response = null;
        try {
            response = HiddenOperationDelegator.request(getClient(), seModel);
        } catch (SuperException e) {
            // Service errors are rethrown with the request model attached for context.
            throw ExceptionUtil.externalExceptionWithUrl(e, seModel);
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorsDiscriptor.ExternalService.e(e);
        }
        ValidateSESealResultBean result = JsonHelper.fromJson(response, ValidateSESealResultBean.class);
        // A non-zero errCode is raised with the service's own code and message, before the
        // validity flag is looked at.
        if (0 != result.getErrCode()) {
            throw ErrorsDiscriptor.direct(result.getErrCode(), result.getMsg());
        }
        // A successful call that reports the seal as not valid ends signing with
        // SESEAL_VERIFY_ERROR.
        if (!result.isValidate()) {
            throw ErrorCode.SESEAL_VERIFY_ERROR.e("不是Acme制作的国密印章");
        }
    }
}
