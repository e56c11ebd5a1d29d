/*
 * Default PDF signer that uses a picture as the seal, built on AbstractPdfSigner's hooks.
 * processSealData loads the seal image, runs the onSealPrepared hook so subclasses can change the
 * picture, and stores the result back as Base64 PNG seal data. prepareDocument can stamp an
 * upper-right image onto documents not yet signed. resolveWidth and resolveHeight size each
 * signature from the position or from the image. sealImage is shared, lazily loaded state, filled
 * by whichever of these methods needs it first.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.sdk.util.ImageUtil;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.sign.signer.AbstractPdfSigner;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.util.FileRWUtil;
import com.valvotra.esign.paas.tech.util.FileUtil;
import com.valvotra.esign.paas.tech.util.PdfUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片签名方式签完（默认）
 *
 */
public class ImageSigner extends AbstractPdfSigner {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageSigner.class);

    private static final SignType DEFAULT_SIGN_TYPE = SignType.Single;

    private static final float DEFAULT_MARGIN_X = 5f;

    private static final float DEFAULT_MARGIN_Y = 5f;

    /**
     * Width forced onto every position when the signer is built without seal data.
     */
    private static final float DEFAULT_WIDTH = 1f;

    private static final String DEFAULT_FLAG = "1";

    private static final int DEFAULT_INDEX = 0;

    /**
     * Package-visible so subclasses such as QrCodeSigner can replace the picture before it is
     * re-encoded.
     */
    BufferedImage sealImage;

    public ImageSigner(
            AbstractServiceClient serviceClient, SignPDFDocBean docBean, List<PosBean> signPositions,
            SignType signType, String sealData, AbstractSigner signRequest, SignerInfoBean signerInfo) {
        super(serviceClient, docBean, signPositions, signType, sealData, signRequest, signerInfo);

        // Without seal data the positions get default sizing; with seal data they are left as
        // given.
        if (StringUtil.isNull(sealData)) {
            // 针对二维码盖章方式，需要处理默认签名域和签名大小
            applyDefaultSignSize();
        }
    }

    /**
     * <p>
     * Description:针对二维码盖章方式，需要处理默认签名域和签名大小
     * </p>
     *
     */
    private void applyDefaultSignSize() {

        // The PosBean objects held in signParam are changed in place; an empty or null list is
        // skipped.
        List<PosBean> signPos = signParam.getSignPos();
        if (CollectionUtils.isNotEmpty(signPos)) {
            for (PosBean posBean : signPos) {
                // 签名宽度设为默认值，且不添加签署时间
                posBean.setWidth(DEFAULT_WIDTH);
                posBean.setAddSignTime(false);
            }
        }
    }

    /**
     * <p>
     * Description:不同盖章方式的印章处理，默认为图片印章
     * </p>
     *
     */
    @Override
    protected void processSealData(String sealData) throws SuperException {

        // Tests the stored seal data through getSealData(), not the parameter; when it is empty
        // nothing is loaded and sealImage stays as it was.
        if (!StringUtil.isNull(getSealData())) {
            // 加载印章图片
            sealImage = loadSealImage();

            // 印章存储前的处理钩子
            onSealPrepared(sealData);

            try {
                // Re-encoding after the hook means any change the hook makes to sealImage ends up
                // in the stored seal data.
                setSealData(ImageUtil.toBase64(sealImage, "png"));
            } catch (IOException e) {
                LOGGER.error("BufferedImage 2 sealData failed. ", e);
                // An encoding failure is reported as bad seal image data.
                throw ErrorsDiscriptor.BadSealImageData.e(e);
            }
        }
    }

    /**
     * <p>
     * Description:添加右上角的标签
     * </p>
     *
     */
    @Override
    protected void prepareDocument(SignPDFDocBean docBean) throws SuperException {

        // Only runs when the document asks to show an image.
        if (docBean.isShowImage()) {
            File sourcePdfFile = null;
            File resultPdfFile = null;
            try {
                // Documents that PdfUtil reports as already signed are left untouched.
                if (!PdfUtil.hasSigned(docBean.getStream())) {
                    sourcePdfFile =
                            FileUtil.createTempFile("com.valvotra.esign.paas.esign", ".pdf", docBean.getDstFile());
                    resultPdfFile =
                            FileUtil.createTempFile("com.valvotra.esign.paas.esign", ".pdf", docBean.getDstFile());
                    // 写入原始文件内容
                    FileRWUtil.writeFile(sourcePdfFile, docBean.getStream());

                    // 将右上角标签写入pdf
                    PdfUtil.addImageToPdfFileUpperRight(
                            sourcePdfFile.getAbsolutePath(),
                            docBean.getOwnerPassword().getBytes(),
                            resultPdfFile.getAbsolutePath(),
                            docBean.getImage(),
                            docBean.getImageShowWidth(),
                            docBean.getImageShowHeight());
                    // The stream is replaced with the stamped copy, read before the finally block
                    // deletes the temp files.
                    docBean.setStream(FileRWUtil.readFile(resultPdfFile));
                }
            } catch (Exception e) {
                LOGGER.error("add upper right image failed.", e);
                // Any failure becomes a generic PdfSign error; the cause is only logged.
                throw ErrorsDiscriptor.PdfSign.e();
            } finally {
                // Runs on every path, including when a file reference is still null because
                // creation never happened.
                FileRWUtil.deleteTmpFile(resultPdfFile);
                FileRWUtil.deleteTmpFile(sourcePdfFile);
            }
        }
    }

    @Override
    protected float resolveWidth(PosBean posBean) throws SuperException {
        // A positive position width wins; otherwise the image width is used, capped at 159.
        float signWidth = posBean.getWidth();
        if (sealImage == null) {
            sealImage = loadSealImage();
        }
        // For example, a 200-pixel-wide image gives 159 and a 120-pixel one gives 120.
        float defaultWidth = sealImage.getWidth() < 159 ? sealImage.getWidth() : 159;
        signWidth = signWidth > 0 ? signWidth : defaultWidth;
        return signWidth;
    }

    @Override
    protected float resolveHeight(PosBean posBean) throws SuperException {
        float signHeight = posBean.getHeight();
        // With width 80 and height 0 the height becomes 80, so the seal is square.
        if (posBean.getWidth() > 0 && signHeight <= 0) {
            // 设置了宽度而未设置高度，高度默认等于宽度
            return resolveWidth(posBean);
        }

        if (sealImage == null) {
            sealImage = loadSealImage();
        }
        // Same cap as the width: the image height, at most 159, unless the position sets a
        // positive height.
        float defaultHeight = sealImage.getHeight() < 159 ? sealImage.getHeight() : 159;
        signHeight = signHeight > 0 ? signHeight : defaultHeight;
        return signHeight;
    }

    /**
     * <p>
     * Description:印章图片加载之后、存储之前的钩子函数
     * </p>
     *
     */
    protected void onSealPrepared(String sealData) throws SuperException {
    }

    private int getMaxImageSide() throws SuperException {
        if (sealImage == null) {
            sealImage = loadSealImage();
        }
        int sealHeight = sealImage.getHeight();
        int sealWidth = sealImage.getWidth();
        return sealHeight > sealWidth ? sealHeight : sealWidth;
    }
}
