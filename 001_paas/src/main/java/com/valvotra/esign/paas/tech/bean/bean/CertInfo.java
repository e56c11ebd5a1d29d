/*
 * Holds the parsed fields of one certificate. The full issuer and subject DNs are kept in issue
 * and subject, and single DN attributes are kept in the issue_ and subject_ fields. Validity
 * bounds are java.util.Date values here, unlike the strings in CertBean. The signature algorithm
 * is kept twice: signalg is its OID and algorithm is a short name. Nothing is computed or checked
 * in the class, so each field is exactly what the parser set, or null.
 */
package com.valvotra.esign.paas.tech.bean.bean;

import java.util.Date;

/**
 * 证书解析信息
 */
public class CertInfo {

  /** 证书序列号（十六进制） */
  private String serialNumber;
  /** 证书版本号 */
  private String version;
  /** 签发者DN */
  private String issue;
  /** 拥有者DN */
  private String subject;
  /** 有效期起 */
  private Date startTime;
  /** 有效期止 */
  private Date endTime;
  /**
   * Each issue_ field holds one attribute taken from the issuer DN in issue, named by the
   * lower-case short attribute name after the underscore. A DN without that attribute leaves the
   * field null.
   */
  private String issue_cn;
  private String issue_email;
  private String issue_givenname;
  private String issue_ou;
  private String issue_c;
  private String issue_o;
  private String issue_l;
  private String issue_s;
  /**
   * The subject_ fields mirror the issue_ ones, but for the subject DN in subject.
   */
  private String subject_cn;
  private String subject_email;
  /**
   * Has no issue_ counterpart; the issuer side has no phone field.
   */
  private String subject_phone;
  private String subject_givenname;
  private String subject_ou;
  private String subject_c;
  private String subject_o;
  private String subject_l;
  private String subject_s;
  /** 签名算法OID */
  private String signalg;
  /** SM2证书为"SM2"，RSA证书为"RSA" */
  private String algorithm;
  /** 公钥（subjectPublicKey内容，base64） */
  private String pubkey;
  /** CRL分发点URI */
  private String ext_crldistributionpo;
  /** CA扩展项中的哈希值 */
  private String hash;

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getIssue() {
    return issue;
  }

  public void setIssue(String issue) {
    this.issue = issue;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * Returns the held Date itself with no copy, so changing the returned object changes this bean's
   * value too; the same holds for getEndTime.
   */
  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  /**
   * The underscore names are kept in the accessors, so the JavaBeans property is issue_cn,
   * matching the field, and likewise for the other underscore fields.
   */
  public String getIssue_cn() {
    return issue_cn;
  }

  public void setIssue_cn(String issue_cn) {
    this.issue_cn = issue_cn;
  }

  public String getIssue_email() {
    return issue_email;
  }

  public void setIssue_email(String issue_email) {
    this.issue_email = issue_email;
  }

  public String getIssue_givenname() {
    return issue_givenname;
  }

  public void setIssue_givenname(String issue_givenname) {
    this.issue_givenname = issue_givenname;
  }

  public String getIssue_ou() {
    return issue_ou;
  }

  public void setIssue_ou(String issue_ou) {
    this.issue_ou = issue_ou;
  }

  public String getIssue_c() {
    return issue_c;
  }

  public void setIssue_c(String issue_c) {
    this.issue_c = issue_c;
  }

  public String getIssue_o() {
    return issue_o;
  }

  public void setIssue_o(String issue_o) {
    this.issue_o = issue_o;
  }

  public String getIssue_l() {
    return issue_l;
  }

  public void setIssue_l(String issue_l) {
    this.issue_l = issue_l;
  }

  public String getIssue_s() {
    return issue_s;
  }

  public void setIssue_s(String issue_s) {
    this.issue_s = issue_s;
  }

  public String getSubject_cn() {
    return subject_cn;
  }

  public void setSubject_cn(String subject_cn) {
    this.subject_cn = subject_cn;
  }

  public String getSubject_email() {
    return subject_email;
  }

  public void setSubject_email(String subject_email) {
    this.subject_email = subject_email;
  }

  public String getSubject_phone() {
    return subject_phone;
  }

  public void setSubject_phone(String subject_phone) {
    this.subject_phone = subject_phone;
  }

  public String getSubject_givenname() {
    return subject_givenname;
  }

  public void setSubject_givenname(String subject_givenname) {
    this.subject_givenname = subject_givenname;
  }

  public String getSubject_ou() {
    return subject_ou;
  }

  public void setSubject_ou(String subject_ou) {
    this.subject_ou = subject_ou;
  }

  public String getSubject_c() {
    return subject_c;
  }

  public void setSubject_c(String subject_c) {
    this.subject_c = subject_c;
  }

  public String getSubject_o() {
    return subject_o;
  }

  public void setSubject_o(String subject_o) {
    this.subject_o = subject_o;
  }

  public String getSubject_l() {
    return subject_l;
  }

  public void setSubject_l(String subject_l) {
    this.subject_l = subject_l;
  }

  public String getSubject_s() {
    return subject_s;
  }

  public void setSubject_s(String subject_s) {
    this.subject_s = subject_s;
  }

  public String getSignalg() {
    return signalg;
  }

  public void setSignalg(String signalg) {
    this.signalg = signalg;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  public String getPubkey() {
    return pubkey;
  }

  public void setPubkey(String pubkey) {
    this.pubkey = pubkey;
  }

  public String getExt_crldistributionpo() {
    return ext_crldistributionpo;
  }

  public void setExt_crldistributionpo(String ext_crldistributionpo) {
    this.ext_crldistributionpo = ext_crldistributionpo;
  }

  public String getHash() {
    return hash;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }
}
