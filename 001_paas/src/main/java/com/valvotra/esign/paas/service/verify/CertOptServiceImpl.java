/*
 * Turns a Base64 DER X.509 certificate into a CertInfo bean. getCertInfo parses the certificate
 * and copies its serial number, dates, names and public key. It splits the issuer and subject DNs
 * into per-attribute fields through CertUtil. The signature OID decides the algorithm label, and
 * that label together with the issuer CN then picks which custom extension supplies the hash. The
 * CRL distribution point URIs are read from the standard extension, and getExtensionBytes is the
 * lookup that both extension readers share.
 */
package com.valvotra.esign.paas.service.verify;

import java.util.Base64;
import com.valvotra.esign.paas.service.CertOptService;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import com.valvotra.esign.paas.tech.bean.bean.CertInfo;
import com.valvotra.tgpdfsign.util.CertUtil;
import org.apache.commons.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Parses a Base64 DER certificate into CertInfo. Issuer and subject fields come from the DN maps,
 * and the hash and CRL URLs come from extensions.
 */
public class CertOptServiceImpl implements CertOptService {
  private static final String RSA_OID_PREFIX = "1.2.840.113549.1.1";
  private static final String SM2_ALGORITHM = "SM2";
  private static final String RSA_ALGORITHM = "RSA";
  private static final String ZJCA_MARK = "ZJCA";
  private static final String HBCA_MARK = "HBCA";

  private static final String HBCA_RSA_EXT_OID = "1.2.86.11.7.4";
  private static final String ZJCA_EXT_OID = "1.2.156.112578.1";
  private static final String HBCA_SM2_EXT_OID = "1.2.156.10260.4.1.1";

  /**
   * Returns null instead of throwing when any step fails, such as bad Base64, a top-level object
   * that is not a sequence, or an extension that does not parse, so callers must check for null.
   */
  @Override
  public CertInfo getCertInfo(String certInfoB64) {
    CertInfo cinfo = new CertInfo();
    try {
      // The MIME decoder skips line breaks, so Base64 bodies wrapped over several lines still
      // decode.
      ByteArrayInputStream inStream = new ByteArrayInputStream(Base64.getMimeDecoder().decode(certInfoB64));
      ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(inStream).readObject();

      X509CertificateStructure cert = new X509CertificateStructure(seq);
      //设置证书序列号
      cinfo.setSerialNumber(cert.getSerialNumber().getValue().toString(16));
      // 设置证书版本号
      cinfo.setVersion(cert.getVersion() + "");
      //设置证书签发者信息
      cinfo.setIssue(cert.getIssuer().toString());
      //设置证书拥有者信息
      cinfo.setSubject(cert.getSubject().toString());
      //设置validate from
      cinfo.setStartTime(cert.getStartDate().getDate());
      //设置validate to
      cinfo.setEndTime(cert.getEndDate().getDate());
      //获取cert的签发者信息
      Map<String, String> dn = CertUtil.getMapFromDn(cert.getIssuer().toString());
      // Each issuer attribute missing from the DN map becomes an empty string, which lets
      // getHashFromExtensions call getIssue_cn().indexOf without a null check.
      cinfo.setIssue_cn(dn.get("CN") == null ? "" : dn.get("CN"));
      cinfo.setIssue_email(dn.get("E") == null ? "" : dn.get("E"));
      cinfo.setIssue_givenname(dn.get("GIVENNAME") == null ? "" : dn.get("GIVENNAME"));
      cinfo.setIssue_ou(dn.get("OU") == null ? "" : dn.get("OU"));
      cinfo.setIssue_c(dn.get("C") == null ? "" : dn.get("C"));
      cinfo.setIssue_o(dn.get("O") == null ? "" : dn.get("O"));
      cinfo.setIssue_l(dn.get("L") == null ? "" : dn.get("L"));
      cinfo.setIssue_s(dn.get("ST") == null ? "" : dn.get("ST"));

      // 获取证书拥有者信息
      dn = CertUtil.getMapFromDn(cert.getSubject().toString());
      // Unlike the other subject fields, CN is copied as is and stays null when the subject has no
      // CN.
      cinfo.setSubject_cn(dn.get("CN"));
      // 设置证书拥有者email
      cinfo.setSubject_email(dn.get("E") == null ? "" : dn.get("E"));
      cinfo.setSubject_phone(dn.get("TelephoneNumber") == null ? "" : dn.get("TelephoneNumber"));

      cinfo.setSubject_givenname(dn.get("GIVENNAME") == null ? "" : dn.get("GIVENNAME"));
      cinfo.setSubject_ou(dn.get("OU") == null ? "" : dn.get("OU"));
      cinfo.setSubject_c(dn.get("C") == null ? "" : dn.get("C"));
      cinfo.setSubject_o(dn.get("O") == null ? "" : dn.get("O"));
      cinfo.setSubject_l(dn.get("L") == null ? "" : dn.get("L"));
      cinfo.setSubject_s(dn.get("ST") == null ? "" : dn.get("ST"));



      // The test is a substring match on the dotted OID, so 1.2.840.113549.1.1.11 contains the
      // prefix and is labelled RSA.
      cinfo.setSignalg(cert.getSignatureAlgorithm().getAlgorithm().getId());
      // Any signature OID outside the RSA arc is recorded as SM2.
      if (0 > cinfo.getSignalg().indexOf(RSA_OID_PREFIX)) {
        cinfo.setAlgorithm(SM2_ALGORITHM);
      } else {
        cinfo.setAlgorithm(RSA_ALGORITHM);
      }
      // Encodes only the bits of the subject public key, not the whole SubjectPublicKeyInfo with
      // its algorithm identifier.
      cinfo.setPubkey(Base64.getEncoder().encodeToString(cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()));
      //获取证书扩展项
      X509Extensions exts = cert.getTBSCertificate().getExtensions();

      cinfo.setExt_crldistributionpo(getCrlDistributionPoints(exts));

      // Must run after the issuer CN and the algorithm are set, because getHashFromExtensions
      // branches on both.
      cinfo.setHash(getHashFromExtensions(exts, cinfo));

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return cinfo;
  }

  /**
   * An HBCA issuer CN with RSA reads HBCA_RSA_EXT_OID, and HBCA with SM2 reads HBCA_SM2_EXT_OID.
   * Otherwise a ZJCA CN reads ZJCA_EXT_OID, and any other issuer yields an empty string. The
   * extension octets become text through the platform default charset, and an absent extension
   * also gives an empty string.
   */
  private String getHashFromExtensions(X509Extensions exts, CertInfo cinfo) {
    String hash = "";

    if (cinfo.getIssue_cn().indexOf(HBCA_MARK) >= 0 && cinfo.getAlgorithm().equals(RSA_ALGORITHM)) {
      hash = new String(getExtensionBytes(HBCA_RSA_EXT_OID, exts));
    } else if (cinfo.getIssue_cn().indexOf(HBCA_MARK) >= 0 && cinfo.getAlgorithm().equals(SM2_ALGORITHM)) {
      hash = new String(getExtensionBytes(HBCA_SM2_EXT_OID, exts));
    } else if (cinfo.getIssue_cn().indexOf(ZJCA_MARK) >= 0) {
      hash = new String(getExtensionBytes(ZJCA_EXT_OID, exts));
    }

    return hash;
  }

  /**
   * Appends, in order and with no separator, each URI general name found in full-name distribution
   * points. Relative names and points without a name are skipped, and a missing or blank extension
   * gives an empty string.
   */
  private static  String getCrlDistributionPoints(X509Extensions ext) throws IOException {
    String crldps = "";
    byte[] extb = getExtensionBytes(X509Extensions.CRLDistributionPoints.getId(), ext);
    if (extb == null || StringUtils.isBlank(new String(extb))) {
      return crldps;
    }

    // The octets are parsed once and re-encoded, then parsed again so that
    // CRLDistPoint.getInstance receives a freshly read ASN.1 object.
    ASN1InputStream oct = new ASN1InputStream(new ByteArrayInputStream(extb));
    byte[] octs = oct.readObject().getEncoded();
    oct = new ASN1InputStream(new ByteArrayInputStream(octs));
    CRLDistPoint distPoint = CRLDistPoint.getInstance(oct.readObject());
    DistributionPoint[] points = distPoint.getDistributionPoints();
    for (DistributionPoint point : points) {
      DistributionPointName pointName = point.getDistributionPoint();
      if (pointName == null) {
        continue;
      }
      if (pointName.getType() != DistributionPointName.FULL_NAME) {
        continue;
      }
      GeneralNames generalNames = GeneralNames.getInstance(pointName.getName());
      GeneralName[] names = generalNames.getNames();
      // Collect the URI names
      for (int j = 0; j < names.length; j++) {
        if (names[j].getTagNo() == GeneralName.uniformResourceIdentifier) {
          DERIA5String uri = DERIA5String.getInstance(names[j].getName());
          crldps += uri.getString();
        }
      }
    }
    return crldps;
  }

  /**
   * Returns the stored value octets for the dotted OID, or an empty array rather than null when
   * the extensions block is null or lacks that OID.
   */
  private static byte[] getExtensionBytes(String id, X509Extensions exts) {
    if (exts != null) {
      ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(id);
      X509Extension ext = exts.getExtension(oid);
      if (ext != null) {
        return ext.getValue().getOctets();
      }
    }
    return "".getBytes();
  }
}
