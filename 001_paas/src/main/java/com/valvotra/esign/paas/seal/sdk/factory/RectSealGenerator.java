/*
 * Fills a rectangle seal's inner request with the text and font as given and always draws with
 * DefaultRectImageDrawer, whatever rule is passed. Size, colour and border come from the common
 * steps in AbstractSealGenerator.
 */
package com.valvotra.esign.paas.seal.sdk.factory;

import com.valvotra.esign.paas.seal.sdk.drawer.ImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.impl.DefaultRectImageDrawer;
import com.valvotra.esign.paas.seal.sdk.drawer.request.rect.RectInnerRequest;
import com.valvotra.esign.paas.seal.sdk.enums.DrawRuleTypeEnum;
import com.valvotra.esign.paas.seal.sdk.request.RectSealRequest;

/**
 * 矩形章生成器
 *
 */
public class RectSealGenerator extends AbstractSealGenerator<RectSealRequest, RectInnerRequest> {

    @Override
    protected RectInnerRequest newInnerRequest() {
        return new RectInnerRequest();
    }

    @Override
    protected void fillInnerRequest(RectSealRequest sealRequest, RectInnerRequest innerRequest) {
        // Text and font pass through unchanged; nothing is fitted or split here.
        innerRequest.setText(sealRequest.getText());
        innerRequest.setFont(sealRequest.getFont());
    }

    @Override
    protected ImageDrawer getDrawer(DrawRuleTypeEnum drawRuleTypeEnum) {
        return new DefaultRectImageDrawer();
    }
}
