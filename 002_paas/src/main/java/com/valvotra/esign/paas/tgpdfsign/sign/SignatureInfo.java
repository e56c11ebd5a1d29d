/*
 * Holds one signature's details as strings and derives a validity flag from them. The verify
 * status is stored inverted, with 0 for verified. checkTimeRange combines that status with the
 * sign date and a certificate's start and end dates to set validity to 1 or 0. So the status and
 * sign date must be set before checkTimeRange is called, as SealInfo does.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import com.valvotra.tgtext.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 签章信息类
 *
 */
public class SignatureInfo {
    private String signatureName;
    private String creator;
    /**
     * Set by checkTimeRange: 1 when the signature is considered valid, 0 otherwise. It stays 0
     * until that method or setValidity runs.
     */
    private int validity;
    private String signDate;
    /**
     * After setVerifyStatus this is 0 for a verified signature and 1 for anything else.
     * checkTimeRange treats any nonzero value as failure.
     */
    private int verifyStatus;
    private String timeFrom;
    private String timestampToken;
    private String sesSignature;
    private String preSignDocSha256Hash;
    private String signature;

    /**
     * 读取设置印章ses平台签名值
     *
     * @return
     */
    public String getSesSignature() {
        return sesSignature;
    }

    /**
     * 属性sesSignature赋值
     */
    public void setSesSignature(String sesSignature) {
        this.sesSignature = sesSignature;
    }

    /**
     * 读取设置印章时间戳
     *
     * @return
     */
    public String getTimestampToken() {
        return timestampToken;
    }

    /**
     * 属性timestampToken赋值
     */
    public void setTimestampToken(String timestampToken) {
        this.timestampToken = timestampToken;
    }

    /**
     * 读取设置创建者
     *
     * @return
     */
    public String getCreator() {
        return creator;
    }

    /**
     * 属性creator赋值
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * 读取设置签名值
     *
     * @return
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 属性signature赋值
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getTimeFrom() {
        return timeFrom;
    }

    public final void setTimeFrom(String value) {
        this.timeFrom = value;
    }

    public final int getVerifyStatus() {
        return this.verifyStatus;
    }

    // 1 means the signature verified: stored as 0, anything else as 1
    public final void setVerifyStatus(int value) {
        if (value == 1) {
            this.verifyStatus = 0;
        } else {
            this.verifyStatus = 1;
        }
    }

    public final String getSignatureName() {
        return signatureName;
    }

    /**
     * Null-like input, as judged by StringUtil.isNull, is stored as "", so the getter does not
     * return null after this setter.
     */
    public final void setSignatureName(String value) {
        if (!StringUtil.isNull(value)) {
            this.signatureName = value;
        } else {
            this.signatureName = "";
        }
    }

    public final int getValidity() {
        return validity;
    }

    public final void setValidity(int value) {
        this.validity = value;
    }

    /**
     * checkTimeRange
     *
     * @param certSDate
     * @param certEDate
     */
    public final void checkTimeRange(String certSDate, String certEDate) {
        // Starts optimistic; each branch below can only lower the flag to 0.
        this.validity = 1;

        if (verifyStatus != 0) {
            this.validity = 0;
            return;
        }

        // With either certificate date missing, no time check is made and validity stays 1.
        if (StringUtil.isNull(certSDate) || StringUtil.isNull(certEDate)) {
            return;
        }

        try {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // between threads. All three dates must use this exact pattern or parsing fails.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date sDate = fmt.parse(certSDate);
            Date eDate = fmt.parse(certEDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sDate);
            // Allows the sign time to fall up to 5 seconds before the certificate start. With a
            // start of 10:00:00, a sign time of 09:59:57 passes and 09:59:54 fails.
            calendar.add(Calendar.SECOND, -5);

            Date windowStart = calendar.getTime();
            Date sigDate = fmt.parse(this.signDate);

            if (windowStart.after(sigDate)) {
                this.validity = 0;
            } else if (eDate.before(sigDate)) {
                this.validity = 0;
            }
        } catch (ParseException | NullPointerException e) {
            // Any unparsable or missing sign date counts as invalid.
            this.validity = 0;
            e.printStackTrace();
        }
    }

    public final String getSignDate() {
        return signDate;
    }

    public final void setSignDate(String value) {
        this.signDate = value;
    }

    public String getPreSignDocSha256Hash() {
        return preSignDocSha256Hash;
    }

    /**
     * 属性preSignDocSha256Hash赋值
     */
    public void setPreSignDocSha256Hash(String preSignDocSha256Hash) {
        this.preSignDocSha256Hash = preSignDocSha256Hash;
    }
}
