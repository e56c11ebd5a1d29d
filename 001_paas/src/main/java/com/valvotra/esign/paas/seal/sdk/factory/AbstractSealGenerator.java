/*
 * Turns any seal request into a PNG in a fixed order. It checks dpi, converts width, height and
 * border to pixels in a new inner request, lets the subclass add its own fields, asks the
 * subclass's drawer for an image, then encodes the image. Subclasses supply only the three
 * abstract steps. fillInnerRequest can rely on the converted size and border already being set.
 */
package com.valvotra.esign.paas.seal.sdk.factory;

import com.valvotra.esign.paas.seal.sdk.constant.GeneralConstant;
import com.valvotra.esign.paas.seal.sdk.drawer.ImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.request.InnerRequest;
import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.UnitEnum;
import com.valvotra.esign.paas.seal.sdk.exception.SealSdkException;
import com.valvotra.esign.paas.seal.sdk.request.SealBaseRequest;
import com.valvotra.esign.paas.seal.sdk.response.SealImageResponse;
import com.valvotra.esign.paas.seal.sdk.util.PixelUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 生成器的公共部分：公共参数换算、画图、输出 png
 *
 */
public abstract class AbstractSealGenerator<T extends SealBaseRequest, R extends InnerRequest>
        implements SealGenerator {

    @Override
    @SuppressWarnings("unchecked")
    public SealImageResponse generate(SealBaseRequest request, DrawRuleTypeEnum drawRuleTypeEnum) {
        // The cast is unchecked, so a request of the wrong subtype fails with ClassCastException
        // only when fillInnerRequest is reached.
        T sealRequest = (T) request;
        // Checked before any conversion because the millimetre conversion depends on dpi; the
        // check applies even to pixel requests.
        if (sealRequest.getDpi() <= 0) {
            throw new SealSdkException("SealRequest dpi <= 0");
        }
        R innerRequest = newInnerRequest();
        innerRequest.setWidth(toPixel(sealRequest.getWidth(), sealRequest));
        innerRequest.setHeight(toPixel(sealRequest.getHeight(), sealRequest));
        innerRequest.setDpi(sealRequest.getDpi());
        innerRequest.setSealColor(sealRequest.getSealColor());
        // A null border stays null in the inner request, which means no border.
        if (sealRequest.getBorderWidth() != null) {
            innerRequest.setBorderWidth(toPixel(sealRequest.getBorderWidth(), sealRequest));
        }
        // Must come after the common fields are set, because subclasses read the pixel width,
        // height and border.
        fillInnerRequest(sealRequest, innerRequest);

        // The drawer is chosen per call: EllipseSealGenerator picks it by rule, while
        // RectSealGenerator ignores the rule.
        BufferedImage image = getDrawer(drawRuleTypeEnum).draw(innerRequest);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ImageIO.write(image, GeneralConstant.PNG, outputStream);
            SealImageResponse response = new SealImageResponse();
            response.setBytes(outputStream.toByteArray());
            // Width and height are read from the drawn image, not from the request.
            response.setWidth(image.getWidth());
            response.setHeight(image.getHeight());
            return response;
        } catch (IOException e) {
            throw new SealSdkException("图片转字节流失败", e);
        }
    }

    /**
     * 尺寸换算成像素：单位为毫米时按 dpi 换算（向上取整），否则已是像素
     */
    protected int toPixel(float value, SealBaseRequest request) {
        if (UnitEnum.MM == request.getUnit()) {
            return PixelUtil.transferMmToPixel(value, request.getDpi());
        }
        // Pixel values are rounded to the nearest integer, so 12.5 becomes 13 and 12.4 becomes 12.
        return Math.round(value);
    }

    protected abstract R newInnerRequest();

    /**
     * 填写各类印章自己的参数，宽高边框已换算好
     */
    protected abstract void fillInnerRequest(T sealRequest, R innerRequest);

    protected abstract ImageDrawer getDrawer(DrawRuleTypeEnum drawRuleTypeEnum);
}
