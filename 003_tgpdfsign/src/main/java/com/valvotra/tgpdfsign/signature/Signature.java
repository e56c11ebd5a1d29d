/*
 * Carries one signing request: type, seal and certificate ids, page and position, certificate and
 * seal data, sign-time flag, watermark and policy. LoadByXML fills the seal id, certificate id and
 * seal data from an XML element and reports a status code. ToSignXMLString writes the request
 * fields out as a Signature XML string. Most members are plain accessors with no checks.
 */
package com.valvotra.tgpdfsign.signature;

import com.valvotra.tgpdfsign.config.SystemConfig;
import com.valvotra.tgpdfsign.sign.SignPolicy;
import com.valvotra.esign.paas.tgpdfsign.sign.WatermarkText;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import org.w3c.dom.Element;

public class Signature {
	private int signType;
	private String sid;
	private String sealId;
	private String certId;
	private String posPage;
	private float posX;
	private float posY;
	private String certB64;
	private String sealData;
	private String signDate;
	private String signResult;
	private String hashB64;
	/**
	 *是否为云签章签名
	 */
	private int isCloud = 1;
	private	WatermarkText waterMark;
	
	private SignPolicy policy;
	
	private boolean addSignTime;
	
	public final void setWaterMark(WatermarkText newWaterMark) {
		this.waterMark = newWaterMark;
	}
	
	public int getIsCloud() {
		return isCloud;
	}
	public void setIsCloud(int isCloud) {
		this.isCloud = isCloud;
	}
	public int getSignType() {
		return signType;
	}
	public void setSignType(int signType) {
		this.signType = signType;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSealId() {
		return sealId;
	}
	public void setSealId(String sealId) {
		this.sealId = sealId;
	}
	public String getCertId() {
		return certId;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public String getPosPage() {
		return posPage;
	}
	public void setPosPage(String posPage) {
		this.posPage = posPage;
	}
	public float getPosX() {
		return posX;
	}
	public void setPosX(float posX) {
		this.posX = posX;
	}
	public float getPosY() {
		return posY;
	}
	public void setPosY(float posY) {
		this.posY = posY;
	}
	public String getCertB64() {
		return certB64;
	}
	public void setCertB64(String certB64) {
		this.certB64 = certB64;
	}
	public String getSealData() {
		return sealData;
	}
	public void setSealData(String sealData) {
		this.sealData = sealData;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public String getSignResult() {
		return signResult;
	}
	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}
	public String getHashB64() {
		return hashB64;
	}
	public void setHashB64(String hashB64) {
		this.hashB64 = hashB64;
	}
	
	public boolean isAddSignTime() {
		return addSignTime;
	}
	public void setAddSignTime(boolean addSignTime) {
		this.addSignTime = addSignTime;
	}
	/**
	 * Only the signature type is set, to 1; the page stays null and the coordinates stay 0 until
	 * set.
	 */
	public Signature() {
		this.signType = 1;
	}
	public Signature(int signType, String posPage, float posX, float posY) {
		this.signType = signType;
		this.posPage = posPage;
		this.posX = posX;
		this.posY = posY;
	}
	
	/**
	 * Returns 0 on success, 2 when the certId text is flagged empty, 3 when the data text is, and
	 * 9 if any step throws; sid is optional. Fields read before an early return stay set, so with
	 * sid present and certId missing, sealId is set and 2 is returned. The sid element fills
	 * sealId, not sid.
	 */
	public int LoadByXML(Element parent) {
		String str = null;
		try {
			str = XmlUtil.getElementText(parent, "sid");
			if (!StringUtil.isNull(str)) {
				this.sealId = str;
			}
			
			str = XmlUtil.getElementText(parent, "certId");
			if (StringUtil.isNull(str)) {
				return 2;
			} else {
				this.certId = str;
			}
			
			str = XmlUtil.getElementText(parent, "data");
			if (StringUtil.isNull(str)) {
				return 3;
			} else {
				this.sealData = str;
			}
		} catch (Exception ex) {
			return 9;
		}
		
		return 0;
	}
	
	/**
	 * Values are appended as they are, with no escaping, so a null field prints as the text null.
	 * isCloud is always written as 1 whatever the field holds, and the sid element comes from the
	 * sid field.
	 */
	public String ToSignXMLString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Signature>");
		sb.append("<signType>").append(this.signType).append("</signType>");
		
		// algType 2 is emitted only under the SM3/SM2 algorithm setting; any other setting leaves
		// the element out.
		if (SystemConfig.SYSTEM_SIGN_ALGORITHM == SystemConfig.SignatureAlgorithm.SGD_SM3_SM2) {
			sb.append("<algType>").append(2).append("</algType>");
		}
		
		//签章id
		sb.append("<sid>").append(this.sid).append("</sid>");
		//签章页码
		sb.append("<posPage>").append(this.posPage).append("</posPage>");
		//X坐标
		sb.append("<posX>").append(this.posX).append("</posX>");
		//Y坐标
		sb.append("<posY>").append(this.posY).append("</posY>");
		//证书
		sb.append("<certB64>").append(this.certB64).append("</certB64>");
		//签章图片
		sb.append("<sealData>").append(this.sealData).append("</sealData>");
		//是否是云证书
		sb.append("<isCloud>").append(1).append("</isCloud>");
		// The flag prints as true or false.
		sb.append("<addSignTime>").append(this.addSignTime).append("</addSignTime>");
		//水印信息
		if (null != this.waterMark) {
			sb.append("<waterMark>");
			sb.append("<text>").append(this.waterMark.getText()).append("</text>");
			sb.append("<red>").append(this.waterMark.getRed()).append("</red>");
			sb.append("<green>").append(this.waterMark.getGreen()).append("</green>");
			sb.append("<blue>").append(this.waterMark.getBlue()).append("</blue>");
			sb.append("</waterMark>");
		}
		sb.append("</Signature>");
		return sb.toString();
	}

	public SignPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(SignPolicy policy) {
		this.policy = policy;
	}
}
