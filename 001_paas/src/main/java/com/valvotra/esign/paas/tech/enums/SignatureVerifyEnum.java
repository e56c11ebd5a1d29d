/*
 * Picks a signature verification routine by algorithm name and by whether the signature is PKCS#7
 * or PKCS#1, and each constant supplies its own verify. Callers look up a constant with
 * getVerifyEnumByAlgAndPkcs and then call verify with a bean of the matching subtype. The P1
 * constants build key properties from the Base64 certificate and pass the plain text, signature
 * and timestamp signature to SignatureTemplate.verifyWithP1. The P7 constants pass only the plain
 * text and the decoded signature to verifyWithP7.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignBean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP1Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP7Bean;
import com.valvotra.esign.paas.tech.constant.VerificationAlgorithm;
import com.valvotra.esign.paas.tech.util.ISignatureVerify;
import com.valvotra.esign.paas.tech.util.RSASignatureProperties;
import com.valvotra.esign.paas.tech.util.SM2SignatureProperties;
import com.valvotra.esign.paas.tech.util.SignatureTemplate;

import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;

/**
 * 描述：选择不同的方式验签
 */
public enum SignatureVerifyEnum implements ISignatureVerify{
    SHA256WITHRSA_P1(VerificationAlgorithm.SHA256WITHRSA.getSignAlg(), false) {
        @Override
        public boolean verify(VerifyDigitalSignBean verifyDigitalSignBean) throws Exception {
            // A bean that is not a VerifyDigitalSignP1Bean yields false here, not an exception.
            if(verifyDigitalSignBean instanceof VerifyDigitalSignP1Bean) {
                VerifyDigitalSignP1Bean verifyParam = (VerifyDigitalSignP1Bean) verifyDigitalSignBean;
                // Only the decoded certificate carries data here; the first argument is an empty
                // array.
                RSASignatureProperties properties = new RSASignatureProperties(new byte[0], Base64Util.decode(verifyParam.getCert()));
                // The plain text is passed as its UTF-8 bytes, so a null plain text throws here,
                // unlike the P7 branches, which map it to an empty array.
                return SignatureTemplate.verifyWithP1(
                        verifyParam.getPlainText().getBytes("utf-8"),
                        Base64Util.decode(verifyParam.getSignature()),
                        Base64Util.decode(verifyParam.getTimestampSignature()),properties);
            }
            return false;
        }
    },

    SM3WITHSM2_P1(VerificationAlgorithm.SM3WITHSM2.getSignAlg(), false) {
        @Override
        public boolean verify(VerifyDigitalSignBean verifyDigitalSignBean) throws Exception {
            if(verifyDigitalSignBean instanceof VerifyDigitalSignP1Bean) {
                VerifyDigitalSignP1Bean verifyParam = (VerifyDigitalSignP1Bean) verifyDigitalSignBean;
                // Same flow as the RSA P1 entry, but with SM2 properties built from the decoded
                // certificate.
                SM2SignatureProperties properties = new SM2SignatureProperties(new byte[0], Base64Util.decode(verifyParam.getCert()));
                return SignatureTemplate.verifyWithP1(
                        verifyParam.getPlainText().getBytes("utf-8"),
                        Base64Util.decode(verifyParam.getSignature()),
                        Base64Util.decode(verifyParam.getTimestampSignature()),properties);
            }
            return false;
        }
    },

    SHA256WITHRSA_P7(VerificationAlgorithm.SHA256WITHRSA.getSignAlg(), true) {
        @Override
        public boolean verify(VerifyDigitalSignBean verifyDigitalSignBean) throws Exception {
            // Unlike the P1 entries, this cast is unchecked, so a bean of another subtype throws
            // ClassCastException instead of returning false.
            VerifyDigitalSignP7Bean verifyParam = (VerifyDigitalSignP7Bean) verifyDigitalSignBean;
            // StringUtils.isEmpty covers both null and "", and either one becomes an empty byte
            // array.
            return SignatureTemplate.verifyWithP7(
                    StringUtils.isEmpty(verifyParam.getPlainText()) ? new byte[0] : verifyParam.getPlainText().getBytes(Charset.forName("utf-8")),
                    Base64Util.decode(verifyParam.getSignature())
            );
        }
    },
    SM3WITHSM2_P7(VerificationAlgorithm.SM3WITHSM2.getSignAlg(), true) {
        @Override
        public boolean verify(VerifyDigitalSignBean verifyDigitalSignBean) throws Exception {
            VerifyDigitalSignP7Bean verifyParam = (VerifyDigitalSignP7Bean) verifyDigitalSignBean;
            return SignatureTemplate.verifyWithP7(
                    StringUtils.isEmpty(verifyParam.getPlainText()) ? new byte[0] : verifyParam.getPlainText().getBytes(Charset.forName("utf-8")),
                    Base64Util.decode(verifyParam.getSignature())
            );
        }
    };

    private String alg;

    /**
     * Separates entries that share an algorithm name, e.g. SHA256WITHRSA_P1 from SHA256WITHRSA_P7.
     */
    private boolean p7;

    SignatureVerifyEnum(String alg, boolean p7) {
        this.alg = alg;
        this.p7 = p7;
    }

    /**
     * The algorithm name must match ignoring case and the p7 flag must match exactly, so a
     * lowercased RSA name with p7 true gives SHA256WITHRSA_P7. A null or unmatched name returns
     * null, which callers must check before calling verify.
     */
    public static SignatureVerifyEnum getVerifyEnumByAlgAndPkcs(String alg, boolean p7) {
        for (SignatureVerifyEnum sve : SignatureVerifyEnum.values()) {
            if (sve.getAlg().equalsIgnoreCase(alg) && sve.isP7() == p7) {
                return sve;
            }
        }
        return null;
    }

    public String getAlg() {
        return alg;
    }

    public boolean isP7() {
        return p7;
    }
}
