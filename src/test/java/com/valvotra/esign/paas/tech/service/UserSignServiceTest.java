package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP1Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP7Bean;
import com.valvotra.esign.paas.tech.enums.SignatureVerifyEnum;

import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import stub.DigitalSignStandIn;

/** J15 digital signatures of a text: P1 and P7, RSA and SM2, verified locally. */
class UserSignServiceTest {

    private static final String TEXT = "合同编号 2026-001 同意签署";

    @ParameterizedTest
    @CsvSource({"RSA,false", "SM2,false", "RSA,true", "SM2,true"})
    void signatureVerifiesUntilTextChanges(String keyAlg, boolean p7) throws Exception {
        DigitalSignStandIn.Key key = DigitalSignStandIn.accountKey("acc-verify", keyAlg);
        String sig = Base64.getEncoder().encodeToString(
                p7 ? DigitalSignStandIn.signP7(key, TEXT) : DigitalSignStandIn.signP1(key, TEXT));
        VerifyDigitalSignP7Bean bean = p7 ? new VerifyDigitalSignP7Bean() : new VerifyDigitalSignP1Bean();
        bean.setSignature(sig);
        if (!p7) {
            VerifyDigitalSignP1Bean p1 = (VerifyDigitalSignP1Bean) bean;
            p1.setAlgorithm(key.signAlg());
            p1.setCert(Base64.getEncoder().encodeToString(key.cert.getEncoded()));
            p1.setTimestampSignature(Base64.getEncoder().encodeToString(
                    DigitalSignStandIn.timestamp(Base64.getDecoder().decode(sig))));
        }
        SignatureVerifyEnum verifier = SignatureVerifyEnum.getVerifyEnumByAlgAndPkcs(key.signAlg(), p7);

        bean.setPlainText(TEXT);
        bean.validate();
        assertTrue(verifier.verify(bean));

        bean.setPlainText(TEXT.replace('1', '2'));
        assertFalse(verifier.verify(bean));
    }

    @Test
    void emptyTextIsRefused() {
        VerifyDigitalSignP1Bean bean = new VerifyDigitalSignP1Bean();
        bean.setPlainText("");
        bean.setSignature("AA==");
        SuperException e = assertThrows(SuperException.class, bean::validate);
        assertEquals(ErrorsDiscriptor.MissingArgumentsSpec.code(), e.getCode());
    }
}
