package com.valvotra.esign.paas.tech.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.model.DigitalSignModel;
import com.valvotra.esign.paas.tech.bean.request.PersonParam;
import com.valvotra.esign.paas.tech.bean.result.AddAccountResult;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP1Result;
import com.valvotra.esign.paas.tech.bean.result.DigitalSignWithP7Result;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP1Bean;
import com.valvotra.esign.paas.tech.bean.result.VerifyDigitalSignP7Bean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.enums.IdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.SignatureFormatEnum;
import com.valvotra.esign.paas.tech.enums.SignatureVerifyEnum;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import stub.DigitalSignStandIn;
import stub.StandInSdk;

/** J15 digital signatures of a text by an account's key: P1 and P7, RSA and SM2, verified locally. */
class UserSignServiceTest {

    private static final String TEXT = "合同编号 2026-001 同意签署";

    private final AbstractServiceClient client = StandInSdk.client();

    private String person(String idNo) {
        PersonParam person = new PersonParam();
        person.setName("李四");
        person.setIdNo(idNo);
        person.setIdNoType(IdNoTypeEnum.MAINLAND);
        AddAccountResult added = client.accountService().addAccount(person);
        assertEquals(0, added.getErrCode(), added.getMsg());
        return added.getAccountId();
    }

    private <T> T sign(String accountId, SignatureFormatEnum format, Class<T> cls) throws Exception {
        DigitalSignModel model = client.getContext().createModel(InterfaceKey.PAAS_TECH_DIGITAL_SIGN);
        model.setAccountId(accountId);
        model.setText(TEXT);
        model.setSignatureFormat(format.getType());
        return JsonHelper.fromJson(HiddenOperationDelegator.request(client, model), cls);
    }

    @ParameterizedTest
    @CsvSource({"false,false,110101199003070011", "true,false,110101199003070027", "false,true,110101199003070043",
            "true,true,110101199003070051"})
    void signatureVerifiesUntilTextChanges(boolean sm2, boolean p7, String idNo) throws Exception {
        String accountId = person(idNo);
        if (sm2) {
            DigitalSignStandIn.useSm2(accountId);
        }
        VerifyDigitalSignP7Bean bean;
        String alg;
        if (p7) {
            DigitalSignWithP7Result signed = sign(accountId, SignatureFormatEnum.PKCS7, DigitalSignWithP7Result.class);
            assertEquals(0, signed.getErrCode(), signed.getMsg());
            bean = new VerifyDigitalSignP7Bean();
            bean.setSignature(signed.getSignature());
            alg = signed.getAlgorithm();
        } else {
            DigitalSignWithP1Result signed = sign(accountId, SignatureFormatEnum.PKCS1, DigitalSignWithP1Result.class);
            assertEquals(0, signed.getErrCode(), signed.getMsg());
            VerifyDigitalSignP1Bean p1 = new VerifyDigitalSignP1Bean();
            p1.setSignature(signed.getSignature());
            p1.setAlgorithm(signed.getAlgorithm());
            p1.setCert(signed.getCertBean().getCert());
            p1.setTimestampSignature(signed.getTimestampSignature());
            bean = p1;
            alg = signed.getAlgorithm();
        }
        assertEquals(sm2 ? "SM3withSM2" : "SHA256withRSA", alg);
        SignatureVerifyEnum verifier = SignatureVerifyEnum.getVerifyEnumByAlgAndPkcs(alg, p7);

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
