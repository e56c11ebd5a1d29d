/*
 * Signs a PDF through the stamp engine and turns the outcome into a FileDigestSignResult. signPdf
 * checks the document, lets the subclass prepare it, and asks the service for a sign-detail record
 * whose ids go onto signRequest. doSign then opens the PDF, builds one stamp per position, creates
 * the stamps and takes a SHA-256 digest of the data to sign. It hands that digest to signRequest
 * and merges the returned signature into the output bytes. Those bytes are logged with source and
 * output digests, then written to the destination file or returned as a stream. Subclasses supply
 * seal-data handling and document preparation, and may override sizing, detail creation or doSign
 * itself.
 */
package com.valvotra.esign.paas.tech.sign.signer;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.sdk.util.ImageUtil;
import com.valvotra.esign.paas.tech.bean.bean.ImageSignDateBean;
import com.valvotra.esign.paas.tech.bean.bean.MultiSignatureInfo;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.bean.bean.TextImageInfoBean;
import com.valvotra.esign.paas.tech.bean.result.CreateSignDetailResult;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.common.Precondition;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.constant.GbConstant;
import com.valvotra.esign.paas.tech.enums.KeywordSignTypeEnum;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.IPdfSigner;
import com.valvotra.esign.paas.tech.sign.SignServiceHelper;
import com.valvotra.esign.paas.tech.util.DigestUtil;
import com.valvotra.esign.paas.tech.util.FileRWUtil;
import com.valvotra.esign.paas.tech.util.SingleLineTextImageGenerator;
import com.valvotra.esign.paas.tech.util.TimeFormatUtil;
import com.valvotra.esign.paas.tgpdfsign.enums.DescriptionType;
import com.valvotra.esign.paas.tgpdfsign.enums.EdgePosXAdjustType;
import com.valvotra.esign.paas.tgpdfsign.enums.PdfGStateType;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfStamper;
import com.valvotra.tgpdfsign.seal.SES_ESPictrueInfo;
import com.valvotra.tgpdfsign.seal.SealTextConfig;
import com.valvotra.tgpdfsign.sign.Signature;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF类型签章 基础方法
 */
public abstract class AbstractPdfSigner implements IPdfSigner {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPdfSigner.class);

    protected static final float SEAL_DEFAULT_WIDTH = 159f;

    protected static final String IMAGE_FORMAT = "png";

    private static final String UNKNOWN_SEAL_TYPE_MESSAGE = "Unknown system error: unknown seal type";

    protected static final int STREAM_PADDING = 6000;

    /**
     * Returned by getSealData only when the stored seal data is null or empty; buildStampList
     * reads signParam directly, so this fallback does not reach the stamp image there.
     */
    private static final String DEFAULT_SEAL_DATA = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVQImWNgYGBgAAAABQABh6FO1AAAAABJRU5ErkJggg==";

    /**
     * Kept private; subclasses reach it through getClient, and openPdf uses it to get the proxy
     * settings.
     */
    private AbstractServiceClient client;

    protected SignPDFDocBean docBean;

    /**
     * Holds the positions, sign type and seal data given to the constructor; the setters below
     * change it in place, so changes made before doSign reach the stamps.
     */
    protected MultiSignatureInfo signParam;

    /**
     * Does the actual signing. signPdf gives it the service and auth ids, doSign calls sign and
     * reads signature, and saveSignLog reads its digest, signature and log reference.
     */
    protected AbstractSigner signRequest;

    protected SignerInfoBean signerInfo;

    /**
     * Stays null unless doSign finds date-image settings on signerInfo; buildStampList adds it to
     * the first stamp only when it is non-null.
     */
    protected TextImageInfoBean dateImage;

    /**
     * Null until signPdf creates it, so buildViewUrl, and the success path of signPdf, depend on
     * createSignDetail having run first.
     */
    private CreateSignDetailResult signDetail;

    /**
     * Cache for buildViewUrl, so the URL is built once per signer even though every stamp asks for
     * it.
     */
    private String viewUrl;

    /**
     * The seal data can be null or empty here; only getSealData substitutes the fallback, while
     * buildStampList passes the raw value to the stamp image.
     */
    protected AbstractPdfSigner(AbstractServiceClient client, SignPDFDocBean docBean, List<PosBean> posBeans, SignType signType, String sealData, AbstractSigner signRequest, SignerInfoBean signerInfo) {
        this.client = client;
        this.docBean = docBean;
        this.signRequest = signRequest;
        this.signParam = new MultiSignatureInfo(posBeans, signType, sealData);
        this.signerInfo = signerInfo;
    }

    /**
     * Without signer information, so no date image.
     */
    protected AbstractPdfSigner(AbstractServiceClient client, SignPDFDocBean docBean, List<PosBean> posBeans, SignType signType, String sealData, AbstractSigner signRequest) {
        this(client, docBean, posBeans, signType, sealData, signRequest, null);
    }

    public AbstractServiceClient getClient() {
        return client;
    }

    /**
     * The fallback only affects callers of this getter, such as loadSealImage; signParam still
     * holds the empty value.
     */
    public String getSealData() {
        return StringUtils.isEmpty(this.signParam.getSealData()) ? DEFAULT_SEAL_DATA : this.signParam.getSealData();
    }

    public void setSealData(String sealData) {
        this.signParam.setSealData(sealData);
    }

    public List<PosBean> getSignPos() {
        return this.signParam.getSignPos();
    }

    void setSignPos(List<PosBean> pos) {
        this.signParam.setSignPos(pos);
    }

    void setSignType(SignType signType) {
        this.signParam.setSignType(signType);
    }

    /**
     * Must run after signPdf has set signDetail, or the first call fails on the null record.
     */
    String buildViewUrl() {
        if (StringUtil.isNull(this.viewUrl)) {
            // Example: a detail URL "U" and service id "S1" give "U?id=S1".
            this.viewUrl = "".concat(this.signDetail.getViewSignDetailUrl()).concat("?id=").concat(this.signDetail.getSignServiceId());
            // Only an AuthIdSigner has a willingness id, and it is added only when the detail says
            // one is needed, giving for example "U?id=S1&willAuthId=W".
            if (this.signRequest instanceof AuthIdSigner && this.signDetail.isNeedWillId()) {
                this.viewUrl += "&willAuthId=" + ((AuthIdSigner) this.signRequest).getWillingnessId();
            }
        }
        return this.viewUrl;
    }

    CreateSignDetailResult getSignDetail() {
        return this.signDetail;
    }

    /**
     * Subclasses may override this and resolveHeight to derive the stamp size; by default the
     * position's own size is used.
     */
    protected float resolveWidth(PosBean pos) throws SuperException {
        return pos.getWidth();
    }

    /**
     * Same contract as resolveWidth; doSign reads both for each position through buildStampList.
     */
    protected float resolveHeight(PosBean pos) throws SuperException {
        return pos.getHeight();
    }

    /**
     * 处理印章数据，由子类实现
     */
    protected abstract void processSealData(String accountId) throws SuperException;

    /**
     * 签署前处理文档
     */
    protected abstract void prepareDocument(SignPDFDocBean docBean) throws SuperException, IOException;

    /**
     * Never throws to the caller. A SuperException becomes a failed result carrying its own code.
     * Any other exception is logged and reported as code 10000 with errShow set.
     */
    @Override
    public FileDigestSignResult signPdf(String accountId) {
        FileDigestSignResult result = new FileDigestSignResult();
        try {
            Precondition.checkSignParam(this.docBean);
            prepareDocument(this.docBean);

            // Creating the detail before doSign is required, because each stamp's view URL is
            // built from it.
            this.signDetail = createSignDetail(client, accountId);
            // The signer needs these ids before doSign calls its sign method.
            this.signRequest.setSignServiceId(this.signDetail.getSignServiceId());
            this.signRequest.setAuthId(this.signDetail.getAuthId());

            // The output bytes exist only in memory until writeResult stores them.
            byte[] output = doSign(accountId);

            preSignHook();

            // The log is saved only after a successful signature, so a failed signing leaves no
            // log entry.
            this.saveSignLog(this.client, accountId, output, this.signDetail.getSignServiceId(), this.signDetail.isNeedWillId());

            this.writeResult(output, result);
        } catch (SuperException ex) {
            FileDigestSignResult fdsr = ResultUtil.failed(ex, FileDigestSignResult.class);
            // Codes in this set always mark the legal-representative check. Other codes copy the
            // flag from the detail record, or leave it false when the failure came before the
            // record existed.
            if (GbConstant.ACCOUNT_IDENTIFY_COST_ERROR_CODE.contains(ex.getCode())) {
                fdsr.setContrastLegalRepInfo(true);
            } else {
                fdsr.setContrastLegalRepInfo(Objects.nonNull(this.signDetail) && this.signDetail.isContrastLegalRepInfo());
            }
            return fdsr;
        } catch (Exception ex) {
            LOGGER.error("sign pdf failed.", ex);
            // The exception message becomes the error text, and errShow tells the caller it may be
            // shown.
            FileDigestSignResult fdsr = ResultUtil.failed(ErrorsDiscriptor.direct(10000, ex.getMessage()), FileDigestSignResult.class);
            fdsr.setErrShow(true);
            fdsr.setContrastLegalRepInfo(Objects.nonNull(this.signDetail) && this.signDetail.isContrastLegalRepInfo());
            return fdsr;
        }

        // Reached only on success, since both catch blocks return, so signDetail is set here.
        result.setSignServiceId(this.signDetail.getSignServiceId());
        result.setAuthId(this.signDetail.getAuthId());
        result.setContrastLegalRepInfo(this.signDetail.isContrastLegalRepInfo());

        return result;
    }

    /**
     * 创建签署明细
     *
     * @return 签署明细
     */
    protected CreateSignDetailResult createSignDetail(AbstractServiceClient client, String accountId) throws SuperException {
        // The default ignores accountId; subclasses may override to use it.
        return SignServiceHelper.createSignDetail(client);
    }

    protected byte[] doSign(String accountId) throws SuperException {
        LOGGER.debug("sign begin: {}", System.currentTimeMillis());
        // Checked again here because subclasses may have changed type or positions through the
        // package-private setters after construction.
        Precondition.checkSignParam(this.signParam.getSignType(), this.signParam.getSignPos());

        // Runs before the stamps are built, so the subclass can still adjust the seal data or the
        // positions it reads.
        processSealData(accountId);

        // A date image is drawn only when signer info carries date settings. The text is the
        // current time in the configured pattern, rendered at 96 dpi with the given font and size.
        if (signerInfo != null && signerInfo.getImageSignDateBean() != null) {
            try {
                SingleLineTextImageGenerator.DrawSingleLineTextRequest request = new SingleLineTextImageGenerator.DrawSingleLineTextRequest();
                request.setDpi(96);
                // An invalid pattern makes SimpleDateFormat throw, which the catch below reports
                // as bad seal image data.
                request.setText(new SimpleDateFormat(signerInfo.getImageSignDateBean().getFormat()).format(new Date()));
                request.setFont(signerInfo.getImageSignDateBean().getFont());
                request.setFontSize(signerInfo.getImageSignDateBean().getFontSize());
                dateImage = SingleLineTextImageGenerator.drawSingleLineTextToImgBase64(request);
            } catch (Exception ex) {
                LOGGER.error("invalid base64 sealData.", ex);
                throw ErrorsDiscriptor.BadSealImageData.e();
            }
        }


        // Opening can throw before the try, so close in the finally only runs for a stamper that
        // opened.
        PdfStamper stamper = this.openPdf(docBean);
        try {
            // Stamp positions must be set before createStamp, which lays them out and fixes the
            // byte range that is signed.
            stamper.setStampPositions(buildStampList());
            // The engine returns 0 on success; any other code aborts signing.
            if (0 != stamper.createStamp()) {
                throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
            }

            // The signer receives this digest string rather than the raw data, and fillSignature
            // later gets the same value back.
            String tbsDigest = DigestUtil.sha256Digest(stamper.getToSignData());

            LOGGER.debug("sign call: {}", System.currentTimeMillis());
            // 签名
            int code = this.signRequest.sign(accountId, tbsDigest, this.signRequest.getCode());
            // A non-zero code from the signer becomes a PdfSign error carrying that code.
            AssertSupport.assertTrue(0 == code, ErrorsDiscriptor.PdfSign.e(code));

            // 生成PDF文档
            if (0 != stamper.fillSignature(this.signRequest.signature(), tbsDigest)) {
                throw ErrorsDiscriptor.PdfSigningMergeFailed.e();
            }

            // Read before the finally block closes the stamper.
            return stamper.getOutput();
        } finally {
            stamper.close();

            LOGGER.debug("sign end: {}", System.currentTimeMillis());
        }
    }

    /**
     * Builds one stamp (the engine's Signature) per PosBean, in list order. Date images go only on
     * the first one.
     */
    private List<Signature> buildStampList() throws SuperException {
        // Returns an empty list when there are no positions; then no date images are added,
        // because the size check below fails.
        List<Signature> stampPositions = new ArrayList<>();

        // All positions share one sign type, read once from signParam.
        SignType signType = this.signParam.getSignType();
        // The first stamp's texts, which the date images join.
        List<SealTextConfig> firstTexts = new ArrayList<>();
        // 画印章
        for (PosBean posBean : this.signParam.getSignPos()) {
            // 1 设置签名位置信息
            Signature stampPosition = new Signature();
            // Each PosBean maps field by field onto the engine's stamp. The three strategy and
            // type enums are passed as their engine codes.
            stampPosition.setPosX(posBean.getPosX());
            stampPosition.setPosY(posBean.getPosY());
            stampPosition.setCoordinateType(posBean.getCoordinateValueType().type());
            stampPosition.setOriginPageType(posBean.getCoordinateReferencePointStrategy().type());
            stampPosition.setOriginSignType(posBean.getSignatureReferencePointStrategy().type());
            stampPosition.setPosPage(posBean.getPosPage());
            stampPosition.setSignType(signType.val());
            stampPosition.setAddSignTime(posBean.isAddSignTime());
            // Every stamp gets the same cached URL.
            stampPosition.setViewUrl(this.buildViewUrl());
            stampPosition.setKeyword(posBean.getKeyWord());
            // Multiply blend mode lets the page content show through the seal image.
            stampPosition.setGState(PdfGStateType.BM_MULTIPLY);
            stampPosition.setKeywordSignType(KeywordSignTypeEnum.getInnerType(posBean.getKeywordSignType()));

            // 图章
            SES_ESPictrueInfo stampImage = stampPosition.getSeal().getSealInfo().getPicture();
            // Edge signing sets a zero margin and, when the position asks for it, turns on
            // horizontal adjustment for the edge seal.
            if (SignType.Edges.equals(signType)) {
                if (posBean.isEdgePosXAdjust()) {
                    stampPosition.setEdgePosXAdjustType(EdgePosXAdjustType.ADJUST.getType());
                }
                stampPosition.setMargin(0F);
            }
            // Height and width go through the overridable resolvers, so a subclass can size the
            // image from the seal data instead of the position.
            stampImage.setHeight(this.resolveHeight(posBean));
            stampImage.setWidth(this.resolveWidth(posBean));
            // The raw seal data is used here, not getSealData, so an empty value reaches the
            // engine unchanged.
            stampImage.setData(this.signParam.getSealData());
            //签名时间
            if (posBean.getTimeX() != null || posBean.getTimeY() != null) {
                SealTextConfig stampText = new SealTextConfig();
                stampText.setDescriptionType(DescriptionType.TEXT.getType());
                // A time text is added when either coordinate is set; the missing one becomes 0.
                // Example: timeX 100 and timeY null give x 100 and y 0.
                stampText.setY(posBean.getTimeY() == null ? 0 : posBean.getTimeY().floatValue());
                stampText.setX(posBean.getTimeX() == null ? 0 : posBean.getTimeX().floatValue());
                stampText.setPage(posBean.getPosPage());
                stampText.setFontSize(10f);
                // Each stamp's time text is the time its loop pass runs, at a fixed 10-point size
                // on the stamp's page.
                stampText.setDescription(TimeFormatUtil.dateTimeToString(new Date()));
                List<SealTextConfig> stampTextList = new ArrayList<>();
                stampTextList.add(stampText);
                stampPosition.setDescription(stampTextList);
                // Only the first stamp's list is kept, since stampPositions is still empty during
                // the first pass; later stamps keep their own lists.
                if (stampPositions.isEmpty()) {
                    firstTexts = stampTextList;
                }
            }
            stampPositions.add(stampPosition);
        }
        // Date images go only on the first stamp. They are added to its time-text list if one was
        // made, or to a new empty list otherwise.
        if (stampPositions.size() > 0 && dateImage != null) {
            Signature stampPosition = stampPositions.get(0);
            // The time text may already have made the list; keep it and append to it.
            List<SealTextConfig> descriptions = firstTexts;
            // Each configured date position gets its own image entry reusing the one rendered
            // image, with its page and coordinates taken from the settings.
            for (ImageSignDateBean.Position dateImageSignDatePosition : signerInfo.getImageSignDateBean().getPositions()) {
                SealTextConfig stampText = new SealTextConfig();
                stampText.setDescriptionType(DescriptionType.IMAGE.getType());
                stampText.setY(dateImageSignDatePosition.getPosY());
                stampText.setX(dateImageSignDatePosition.getPosX());
                stampText.setPage(dateImageSignDatePosition.getPosPage());
                stampText.setDescription(dateImage.getImageBase64());
                stampText.setImgHeight(dateImage.getHeight());
                stampText.setImgWidth(dateImage.getWidth());
                descriptions.add(stampText);
            }
            // Needed when the first stamp had no time text, since the new list was never attached
            // to it.
            stampPosition.setDescription(descriptions);
        }
        return stampPositions;
    }

    /**
     * 保存签名信息之前hook
     */
    private void preSignHook() throws SuperException {
    }

    /**
     * 保存签署日志
     */
    protected void saveSignLog(AbstractServiceClient client, String accountId, byte[] output, String serviceId, boolean needWillId) throws SuperException {
        // Hashes the document's stream and the signed output with SHA-256, so the log records both
        // the before and after state.
        String srcDigest = DigestUtil.sha256Digest(this.docBean.getStream());
        String dstDigest = DigestUtil.sha256Digest(output);
        LOGGER.debug("start save sign log, time={}", System.currentTimeMillis());
        // 写入日志
        SignServiceHelper.saveSignLog(client, accountId,
                this.signRequest.getDigest(),
                this.signRequest.signature(),
                this.docBean.getFileName(),
                null,
                serviceId,
                this.signRequest.getIntendSignLogRef(),
                srcDigest,
                dstDigest);
        LOGGER.debug("end save sign log, time={}", System.currentTimeMillis());
    }

    /**
     * 打开PDF文档并设置网络代理
     */
    protected PdfStamper openPdf(SignPDFDocBean src) throws SuperException {
        // The owner password is turned into bytes with the platform default charset.
        PdfStamper stamper = new PdfStamper(src.getOwnerPassword().getBytes());
        // Stream mode opens the in-memory bytes, otherwise the source file path is used. A
        // non-zero return from either means the PDF could not be opened.
        if (src.isStreamMode()) {
            if (0 != stamper.openStream(src.getStream())) {
                throw ErrorsDiscriptor.PDF_OPEN_FAILED.e();
            }
        } else {
            if (0 != stamper.openFile(src.getSrcFile())) {
                throw ErrorsDiscriptor.PDF_OPEN_FAILED.e();
            }
        }

        //网络代理
        HttpConfig httpConfig = HiddenOperationDelegator.networkConfig(this.getClient());
        // The proxy comes from the client's network settings and is applied to every stamper this
        // method opens.
        stamper.setProxy(httpConfig.getProxyIp(), httpConfig.getProxyPort());

        return stamper;
    }

    /**
     * 处理结果文件
     */
    private void writeResult(byte[] output, FileDigestSignResult result) throws SuperException {
        // Null or empty output is rejected with code 10000 before anything is written.
        AssertSupport.assertTrue(null != output && output.length > 0, ErrorsDiscriptor.direct(10000, UNKNOWN_SEAL_TYPE_MESSAGE));
        long starttime = System.currentTimeMillis();
        String dstFile = this.docBean.getDstFile();
        // A destination path wins: the file is created if absent and its absolute path is
        // returned. Without a path, the bytes go back in the result's stream instead.
        if (!StringUtil.isNull(dstFile)) {
            File dstFilePath = FileRWUtil.createFileIfNotExist(dstFile);
            try {
                FileRWUtil.writeFile(dstFilePath, output);
            } catch (IOException e) {
                // Write failures map to error code 2006.
                throw ErrorCode.convertException(2006);
            }
            result.setDstFilePath(dstFilePath.getAbsolutePath());
        } else {
            result.setStream(output);
        }
        LOGGER.debug("saveFile cost:{}", (System.currentTimeMillis() - starttime));
    }

    /**
     * Decodes getSealData, so an empty seal decodes the fallback image. Both a decode exception
     * and a null image become BadSealImageData.
     */
    protected BufferedImage loadSealImage() throws SuperException {
        BufferedImage bi;
        try {
            bi = ImageUtil.decodeImage(this.getSealData());
        } catch (Exception ex) {
            LOGGER.error("invalid base64 sealData.", ex);
            throw ErrorsDiscriptor.BadSealImageData.e();
        }

        AssertSupport.assertNotnull(bi, ErrorsDiscriptor.BadSealImageData.e());

        return bi;
    }

}
