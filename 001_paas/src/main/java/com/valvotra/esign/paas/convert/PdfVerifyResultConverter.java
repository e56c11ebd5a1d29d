package com.valvotra.esign.paas.convert;

import com.valvotra.esign.paas.model.verify.PdfVerifyResult;
import com.valvotra.esign.paas.model.verify.SignatureVerifyResult;
import com.valvotra.esign.paas.tech.bean.bean.CertBean;
import com.valvotra.esign.paas.tech.bean.bean.SignatureBean;
import com.valvotra.tgpdfsign.error.VerifyResultCode;
import com.valvotra.tgpdfsign.sign.SignBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 将引擎读出的签名信息转换为验签结果
 */
public final class PdfVerifyResultConverter {

  private PdfVerifyResultConverter() {
  }

  /**
   * A null list (no signature information in the document) gives a result with no signatures.
   */
  public static PdfVerifyResult toVerifyResult(List<SignBean> signInfos) {
    PdfVerifyResult result = new PdfVerifyResult();
    List<SignatureVerifyResult> signatures = new ArrayList<>();
    if (signInfos != null) {
      for (SignBean signInfo : signInfos) {
        signatures.add(toSignatureVerifyResult(signInfo));
      }
    }
    result.setSignatures(signatures);
    return result;
  }

  private static SignatureVerifyResult toSignatureVerifyResult(SignBean signInfo) {
    SignatureVerifyResult result = new SignatureVerifyResult();
    result.setSealData(signInfo.getSealB64());

    CertBean cert = new CertBean();
    cert.setCn(signInfo.getCertInfo().getCommonName());
    cert.setSn(signInfo.getCertInfo().getSerialNumber());
    cert.setIssuerCN(signInfo.getCertInfo().getIssuer());
    cert.setStartDate(signInfo.getCertInfo().getValidStartDate());
    cert.setEndDate(signInfo.getCertInfo().getValidEndDate());
    cert.setCertBase64(signInfo.getCertB64());
    result.setCert(cert);

    SignatureBean signature = new SignatureBean();
    signature.setSignatureName(signInfo.getSignInfo().getSignatureName());
    signature.setSignDate(signInfo.getSignInfo().getSignDate());
    signature.setTimeFrom(signInfo.getSignInfo().getTimeFrom());
    // validity is 1 only when the signature verified and was made within the certificate's dates.
    signature.setValidate(signInfo.getSignInfo().getValidity() == 1);
    signature.setModified(isModified(signInfo.getVerifyCode()));
    result.setSignatureInfo(signature);
    return result;
  }

  /**
   * The signed bytes no longer match the signature (the digest check fails), or the document was
   * changed after the signed revision.
   */
  private static boolean isModified(Integer verifyCode) {
    return verifyCode != null && (VerifyResultCode.SIGN_VERIFY_ERROR.getNCode().equals(verifyCode)
        || VerifyResultCode.HASH_COMPARE__ERROR.getNCode().equals(verifyCode)
        || VerifyResultCode.FILE_IS_MODIFYED.getNCode().equals(verifyCode));
  }
}
