/*
 * Static checks run before signing, each throwing a SuperException built from an ErrorCode. They
 * reject a missing document or an empty stream, a missing sign type or position list, and a
 * position list whose entries have different posType values.
 */
package com.valvotra.esign.paas.tech.common;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.SignType;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 签署前的参数检查
 */
public final class Precondition {

    private Precondition() {
    }

    /**
     * The document must have content.
     */
    public static void checkSignParam(SignPDFDocBean doc) throws SuperException {
        // A null bean, a null stream and a zero-length stream all give FILE_STREAM_ERROR.
        if (doc == null || doc.getStream() == null || doc.getStream().length == 0) {
            throw ErrorCode.FILE_STREAM_ERROR.e();
        }
    }

    /**
     * A sign type and at least one position.
     */
    public static void checkSignParam(SignType signType, List<PosBean> signPos) throws SuperException {
        if (signType == null) {
            throw ErrorCode.SIGN_TYPE_NULL_ERROR.e();
        }
        // CollectionUtils.isEmpty treats null and an empty list alike, so both give
        // POSBEANS_NULL_ERROR.
        if (CollectionUtils.isEmpty(signPos)) {
            throw ErrorCode.POSBEANS_NULL_ERROR.e();
        }
    }

    /**
     * All positions are placed the same way: by coordinates or all by keyword.
     */
    public static void checkIfTheSameSignKind(List<PosBean> signPos) throws SuperException {
        // A null or empty list passes this check; the two-argument checkSignParam is what rejects
        // it.
        if (CollectionUtils.isEmpty(signPos)) {
            return;
        }
        // The first entry sets the expected type. For example, types [1, 1, 2] pass the first two
        // entries and throw on the third.
        int posType = signPos.get(0).getPosType();
        for (PosBean posBean : signPos) {
            if (posBean.getPosType() != posType) {
                throw ErrorCode.SIGN_TYPE_NULL_ERROR.e();
            }
        }
    }
}
