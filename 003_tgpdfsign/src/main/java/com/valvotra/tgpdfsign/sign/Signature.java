/*
 * Holds one PDF signing request (certificate, page spec, position, seal picture, options), filled
 * by setters, LoadByXML or loadMergeByXML, and turns it into iText signature fields. The Create*,
 * createNew* and replace methods pick a strategy from signType and compute seal rectangles in page
 * space. They point the shared PdfSignatureAppearance at the page of the real signature and add
 * look-alike signature widgets for other pages, edge slices, keyword hits or description blocks.
 * With realSign set, those extra widgets are only collected in tgPdfFormFieldList, and
 * addRefSignIntoFields must run once the signature reference exists. setPdfSignatureAttr builds
 * the signature dictionary last; on the way, posPage, signDate and the edge-seal counts are
 * rewritten.
 */
package com.valvotra.tgpdfsign.sign;

import com.valvotra.tgpdfsign.enums.CoordinateType;
import com.valvotra.tgpdfsign.enums.DescriptionType;
import com.valvotra.tgpdfsign.enums.EdgeAdjustEnum;
import com.valvotra.tgpdfsign.enums.EdgePosXAdjustType;
import com.valvotra.tgpdfsign.enums.OriginPageType;
import com.valvotra.tgpdfsign.enums.OriginSignType;
import com.valvotra.tgpdfsign.enums.PosType;
import com.valvotra.tgpdfsign.seal.SESeal;
import com.valvotra.tgpdfsign.seal.SealTextConfig;
import com.valvotra.esign.paas.tgpdfsign.enums.KeywordSignType;
import com.valvotra.esign.paas.tgpdfsign.enums.PdfGStateType;
import com.valvotra.esign.paas.tgpdfsign.sign.SignPosition;
import com.valvotra.tgpdfsign.util.PosUtil;
import com.valvotra.tgpdfsign.util.RotateImage;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfAppearance;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignature;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @brief 电子签名-签章信息类
 */
public class Signature{
	/**
	 * Shared by setSignDate, setPdfSignatureAttr and the XML builders. SimpleDateFormat keeps
	 * mutable parse state, so one Signature used from several threads at once can produce garbled
	 * dates.
	 */
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Chooses the placement strategy in the Create methods: 1 one page, 2 the same seal on several
	 * pages, 3 edge slices across pages, 4 keyword hits (createNewSignStamperImg only). Any other
	 * value places nothing, but the signature attributes are still set.
	 */
	private int signType;
	private String sid;
	private String certB64;
	/**
	 * Page spec kept as text: a single number for type 1, where a negative value counts from the
	 * end, or a list for types 2 and 3 that GetPageNums parses. It is rewritten in place once a
	 * negative page has been converted.
	 */
	private String posPage;
	/**
	 * Seal anchor in page units, or a fraction of the page size when coordinateType is Percentage;
	 * loadMergeByXML stores only whole numbers here.
	 */
	private float posX;
	private float posY;
	private SESeal seal;
	private String hashB64;
	private String signDate;
	private String signResult;
	private String keyword;
	private String signatureAlgorithm;
	/**
	 * Filled by GetQFSealNum from the number of pages; SetSignAppearanceQF reads both counts to
	 * decide how many slices each edge seal gets.
	 */
	private int qfSealCount;
	private int qfPerSealNum;
	/**
	 * Defaults to 1. LoadByXML may replace it, and it is only written back into the contact XML.
	 */
	private int isCloud = 1;
	private String fieldName;
	/**
	 * The sign index that owns the real signature field. Only this index makes setVisibleSignature
	 * skip the extra look-alike field, and only this index lets createNewSignStamperImg build the
	 * signature dictionary.
	 */
	private final static int DEFAULT_REAL_SIGN_INDEX = 1;
	
	
	/**
	 * 批量信息(数据拆分用的信息)
	 */
	private long mergeRange;
	/**
	 * Read from the signContent element by loadMergeByXML; this class only exposes it through its
	 * getter.
	 */
	private String mergeSignResult;
	private String mergeHashB64;
	private boolean addSignTime;
	private String location;
	private int edgeAdjustType = EdgeAdjustEnum.NONE.getType();
	/**
	 * True defers every extra widget into tgPdfFormFieldList without a V entry. False writes V
	 * straight away and adds the widget to the stamper at once.
	 */
	private boolean realSign = Boolean.TRUE;
	private boolean autoRegulaKeyPos = Boolean.TRUE; //关键字签署是否需要通过字符距边长度自动调整
	
	
	/**
	 * Used as the layer-2 text only when addSignTime is set and this text is not empty; otherwise
	 * setLayerText falls back to signDate.
	 */
	private String layerText = "";
	private float margin = 2f;
	
	/**
	 * CentralPoint centres the seal rectangle on the anchor. TopLeftCorner makes the anchor the
	 * top-left corner, so the seal extends to the right and downward.
	 */
	private int originSignType = OriginSignType.CentralPoint.getType();  //原点类型
	/**
	 * With Percentage, a posX of 0.5 on a 595-wide page becomes 297.5 before the rectangle is
	 * built.
	 */
	private int coordinateType = CoordinateType.Coordinate.getType(); //坐标位置   如果是百分比  将横纵坐标换算成实际点位
	/**
	 * TopLeftCorner measures y from the top: posY 100 on an 842-high page becomes 742 in PDF
	 * space, which counts from the bottom.
	 */
	private int originPageType = OriginPageType.LeftBottomCorner.getType();//原点在pdf页面的位置
	/**
	 * With ADJUST, GetSealArea adds posX to the x edges of each edge-seal slice, so posX acts as a
	 * horizontal shift instead of a position.
	 */
	private int edgePosXAdjustType = EdgePosXAdjustType.NONE.getType();//是否需要调整左右偏移量
	/**
	 * Read only in the keyword branch of createNewSignStamperImg to keep the first hit, the last
	 * hit, or all hits.
	 */
	private int keywordSignType = KeywordSignType.ALL.getType();//关键字签署：1 所有，2 第一个，3 最后一个
	private PdfGStateType gState;//印章图片的混合模式，为空时正常绘制
	private String viewUrl;//印章上的签署详情链接，为空时不加链接
	
	
	
	/**
	 * When true, the keyword branch passes each hit through PosUtil.offsetCoordinate with the page
	 * size and picture width before the rectangle is built.
	 */
	public boolean isAutoRegulaKeyPos() {
		return autoRegulaKeyPos;
	}

	public void setAutoRegulaKeyPos(boolean autoRegulaKeyPos) {
		this.autoRegulaKeyPos = autoRegulaKeyPos;
	}

	public int getEdgePosXAdjustType() {
		return edgePosXAdjustType;
	}

	public void setKeywordSignType(int keywordSignType) {
		this.keywordSignType = keywordSignType;
	}

	public void setGState(PdfGStateType gState) {
		this.gState = gState;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	public void setEdgePosXAdjustType(int edgePosXAdjustType) {
		this.edgePosXAdjustType = edgePosXAdjustType;
	}

	public void setOriginPageType(int originPageType) {
		this.originPageType = originPageType;
	}

	public void setOriginSignType(int originSignType) {
		this.originSignType = originSignType;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	public float getMargin() {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public String getLayerText() {
		return layerText;
	}

	public void setLayerText(String layerText) {
		this.layerText = layerText;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	
	
	

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isRealSign() {
		return realSign;
	}

	public void setRealSign(boolean realSign) {
		this.realSign = realSign;
	}

	//真实签署时暂存的域，签名完成后统一加到pdf上
	private List<TGPdfFormField> tgPdfFormFieldList = new ArrayList<TGPdfFormField>();

	/**
	 * Returns the list object itself, not a copy; the caller hands it to addRefSignIntoFields
	 * after the real signature reference exists.
	 */
	public List<TGPdfFormField> getTgPdfFormFieldList() {
		return tgPdfFormFieldList;
	}

	public void setTgPdfFormFieldList(List<TGPdfFormField> tgPdfFormFieldList) {
		this.tgPdfFormFieldList = tgPdfFormFieldList;
	}

	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}

	
	public String getMergeHashB64() {
		return mergeHashB64;
	}

    /**
     * Defaults: a single-page seal on page 1 centred at (100,100), RSA with SHA-256, and an empty
     * SESeal that LoadByXML or loadSeSeal fills in later.
     */
    public Signature(){        
        signType=1;
        this.posPage="1";
        this.posX=100f;
        this.posY=100f;
      
        this.signatureAlgorithm="SGD_SHA256_RSA";
        
        this.seal = new SESeal();
        
    }
    //文字信息
    private List<SealTextConfig> description = new ArrayList<SealTextConfig>(); 
    
    /**
     * Extra width added to a text description block in getDescriptionArea, on top of one font size
     * per character.
     */
    public static final float SIGNATURE_WIDTH = 12;
	public static final float SIGNATURE_HEIGHT = 2;
	/**
	 * Written as the signature creator into every dictionary that setPdfSignatureAttr builds.
	 */
	private static final String DEFAULT_SIGN_CREATOR="esign.cn";
    
    /**
     * The list is walked by setVisibleDescriptionInfo; the Create methods skip that step when the
     * list is empty.
     */
    public void setDescription(List<SealTextConfig> description) {
		this.description = description;
	}
	public String getSignDate()
    {
        return this.signDate;
    }  
    public String getSignResult(){
        return signResult;
    }
    public void setSignResult(String signResult){
        this.signResult = signResult;
    }
    /**
     * A null date leaves any earlier value in place; otherwise the date is stored as "yyyy-MM-dd
     * HH:mm:ss" text through the shared formatter.
     */
    public void setSignDate(Date signDate)
    {
    	if(null != signDate){
    		this.signDate = dateTimeFormat.format(signDate);
    	}
        
    }
    
    public String getCertB64() {
		return certB64;
	}
	public void setCertB64(String certB64) {
		this.certB64 = certB64;
	}
	public String getHashB64(){
        return hashB64;
    }
    public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public SESeal getSeal() {
		return seal;
	}

	
	public void setHashB64(String hashB64) {
		this.hashB64 = hashB64;
	}
	public void setPosPage(String posPage) {
		this.posPage = posPage;
	}
	public void setPosX(float posX) {
		this.posX = posX;
	}
	public void setPosY(float posY) {
		this.posY = posY;
	}
	public int getSignType() {
		return signType;
	}
	public void setSignType(int signType) {
		this.signType = signType;
	}
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}
	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}
	public int getQfSealCount() {
		return qfSealCount;
	}
	public void setQfSealCount(int qfSealCount) {
		this.qfSealCount = qfSealCount;
	}
	public int getQfPerSealNum() {
		return qfPerSealNum;
	}
	public void setQfPerSealNum(int qfPerSealNum) {
		this.qfPerSealNum = qfPerSealNum;
	}

	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	public long getMergeRange() {
		return mergeRange;
	}
	public String getMergeSignResult() {
		return mergeSignResult;
	}
	public void setSeal(SESeal seal) {
		this.seal = seal;
	}
	/**
	 * Stored as given, without the formatting the Date overload applies.
	 */
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public boolean isAddSignTime() {
		return addSignTime;
	}
	public void setAddSignTime(boolean addSignTime) {
		this.addSignTime = addSignTime;
	}

	/**
	 * @brief 获取签章所在页
	 * @return 
	 */
	public int getPosPage(){
	    // Returns 0 when posPage is not a whole number, for example "1,3" or "2-5", so 0 here
	    // means either "all pages" or a list spec.
	    int page = 0 ;
	    try{
	        page = Integer.parseInt(posPage) ;
	    }catch (Exception e){} 
    	return page ;
	}
	 
	/**
	 * @brief   加载国密印章数据，取出印章图片及尺寸
	 * @param sesealData
	 * @return
	 */
	public int loadSeSeal(String sesealData) {
		try {
			// The size read from the GM seal is scaled by 3.9 before it is stored. The picture
			// data is Base64 of the raw octets, and the old picture is overwritten field by field.
			float ratio = 3.9f;
			com.valvotra.esign.paas.gm.seal.SesSeal seSeal = com.valvotra.esign.paas.gm.seal.SesSeal.getInstance(Base64Util.decode(sesealData));
			
			seal.getSealInfo().getPicture()
					.setData(Base64Util.encode(seSeal.getSealInfo().getPicture().getData().getOctets()));
			seal.getSealInfo().getPicture().setHeight(seSeal.getSealInfo().getPicture().getHeight().getValue().floatValue() * ratio);
			seal.getSealInfo().getPicture().setWidth(seSeal.getSealInfo().getPicture().getWidth().getValue().floatValue() * ratio);
			// Loading a GM seal switches the SubFilter that setPdfSignatureAttr and
			// setSignInfoDisPlay write into the dictionary.
			subFilter= TG_SEAL_DETACHED;
			return 0;
		} catch (Exception e) {
			// Any decode or parse failure returns 9. Picture fields set before the failure remain
			// set.
			return 9;
		}
	}
	
	/**
	 * @brief 通过xml文档加载签署信息，包括：证书、位置和印章信息
	 * @param xmlInfo
	 * @return
	 */
	public int LoadByXML(String xmlInfo) {
		try {
			Document doc = XmlUtil.parseStringToXML(xmlInfo);
			Element root = doc.getDocumentElement();
			String str = null;
			// Returns 0 on success, 1 when sid, certB64 or sealData is missing, 2 when the seal
			// XML fails to load, and 9 on any exception. Values parsed before an early return stay
			// on the object.
			str = XmlUtil.getElementText(root, "signType");
			if (!StringUtil.isNull(str)) {
				signType = Integer.parseInt(str);
			}

			str = XmlUtil.getElementText(root, "algType");
			if (!StringUtil.isNull(str)) {
				int algType = Integer.parseInt(str);
				// Any algType other than 2 keeps the current algorithm, which defaults to
				// SGD_SHA256_RSA.
				if (algType == 2) // 2 ： 国密
				{
					signatureAlgorithm = "SGD_SM3_SM2";
				}
			}
			str = XmlUtil.getElementText(root, "sid");
			if (StringUtil.isNull(str)) {
				// sid is checked before certB64, so a request missing both reports the same code 1
				// without reading the certificate.
				return 1;
			} else {
				sid = str;
			}

			str = XmlUtil.getElementText(root, "certB64");
			if (StringUtil.isNull(str)) {
				return 1;
			} else {
				certB64 = str;
			}

			str = XmlUtil.getElementText(root, "posPage");
			if (!StringUtil.isNull(str)) {
				posPage = str;
			}

			str = XmlUtil.getElementText(root, "posX");
			if (!StringUtil.isNull(str)) {
				posX = Float.parseFloat(str);
			}
			
			str = XmlUtil.getElementText(root, "isCloud");
			if (!StringUtil.isNull(str)) {
				isCloud = Integer.parseInt(str);
			}

			str = XmlUtil.getElementText(root, "posY");
			if (!StringUtil.isNull(str)) {
				posY = Float.parseFloat(str);
			}
			str = XmlUtil.getElementText(root, "sealData");
			if (StringUtil.isNull(str)) {
				return 1;
			} else {
				// A positive result from the seal loader is reported as 2. The watermark and
				// addSignTime elements that follow are then not read.
				if (seal.loadByXML(str) > 0) {
					return 2;
				}
			}
			
			// The watermark element is handed to the picture as a whole; an absent element keeps
			// the earlier watermark.
			Element wmEle = XmlUtil.getElement(root, "waterMark");
			if(null!=wmEle){
				seal.getSealInfo().getPicture().setWaterMark(wmEle);
			}

			str = XmlUtil.getElementText(root, "addSignTime");
			if (!StringUtil.isNull(str)) {
				addSignTime = Boolean.parseBoolean(str);
			}

			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			// The stack trace is printed and the caller only sees the code 9.
			return 9;
		}
	}
	
	/**
	 * @brief 获取签名者的证书信息
	 * @return
	 */
	public X509Certificate getSignCertX509(){
		// Returns null for an empty certB64 or any decode or parse failure. CreateSignStamper
		// turns that null into PdfSigningCertNotExist for RSA.
		if(StringUtil.isNull(certB64 )){
			return null;
		}
    	CertificateFactory cf = null;
    	X509Certificate cert = null;
    	try{
    		// Trimming removes surrounding whitespace picked up from the XML text before the
    		// Base64 decode.
    		byte[] certBytes = Base64Util.decode(certB64.trim());
			//将DER编码的证书字符串存入InputStream中
			InputStream certis = new ByteArrayInputStream(certBytes);
			cf = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) cf.generateCertificate(certis);
	    	return cert;
    	}catch(Exception e ){
    		return null ;
    	}    	
    }
    
	/**
	 * @brief 获取签名区域，根据坐标区域来设置签章的尺寸大小
	 * @param reader
	 * @return
	 */
    public Rectangle getSealArea(PdfReader reader,int pageNum) {
    	return getSealArea(reader, pageNum, posX, posY, false) ;
    }
    
    public Rectangle getSealArea(PdfReader reader,int pageNum, float posX, float posY, boolean keywordSign) {
		
		// Keyword positions come from PosUtil.getPos already in page space, so the percentage and
		// top-origin conversions run only for explicit coordinates.
		if(coordinateType==CoordinateType.Percentage.getType()&&!keywordSign) {
			posX=reader.getPageSizeWithRotation(pageNum).getWidth()*posX;
			posY=reader.getPageSizeWithRotation(pageNum).getHeight()*posY;
		}
		
		if(originPageType==OriginPageType.TopLeftCorner.getType()&&!keywordSign) {
			posY=reader.getPageSizeWithRotation(pageNum).getHeight()-posY;
		}
		
		Rectangle rect = null;
		// The seal box is the picture size times 0.78, rounded up to whole units: a 150x150
		// picture gives lx = ly = 117.
		float lx = (int) Math.ceil(seal.getSealInfo().getPicture().getWidth() * 0.78f);
		float ly = (int) Math.ceil(seal.getSealInfo().getPicture().getHeight() * 0.78f);
		// With the time shown, the box grows 16 units in height. Centred at (100,100) with ly 117,
		// the box runs from y 33.5 to 166.5 instead of 41.5 to 158.5.
		if (!addSignTime) {
			if(originSignType == OriginSignType.TopLeftCorner.getType()) {
				rect = new Rectangle(posX, posY-ly, posX + lx,  posY  );
			}else {
				rect = new Rectangle(posX - lx / 2, posY - ly / 2, posX + lx / 2, posY + ly / 2);
			}
		} else {
			if(originSignType == OriginSignType.TopLeftCorner.getType()) {
				rect = new Rectangle(posX, posY - (ly + 16), posX + lx,  posY  );
			}else {
				rect = new Rectangle(posX - lx / 2, posY - (ly + 16) / 2, posX + lx / 2, posY + (ly + 16) / 2);
			}	
		}		
		return rect;
	}
	
	/**
	 * @brief 获取签名区域，
	 * @param reader
	 * @param pageNum 签章位置所在页
	 * @param posX 横轴坐标
	 * @param posY 纵轴坐标
     * @param lx 图像宽度
     * @param ly 图像高度
	 * @return
	 */
	private Rectangle getSingleSignSealArea(PdfReader reader,int pageNum, float posX, float posY, float lx, float ly) {
		// Maps a position given on the rotated page view back to unrotated page space, with the
		// box centred there. With addSignTime the height first grows by 16, as in getSealArea.
		if(addSignTime) {
			ly+=16;
		}
		Rectangle result = null;
		int rotate = reader.getPageRotation(pageNum);
		Rectangle pageRect = reader.getPageSize(pageNum);
		// Each branch swaps or mirrors the coordinates for the page rotation. For 180 on a 595x842
		// page, an anchor of (100,100) becomes a centre of (495,742).
		if(rotate==270){//顺时针旋转
			result = new Rectangle(pageRect.getHeight()-posY-lx/2,posX-ly/2,pageRect.getHeight()-posY+lx/2,posX+ly/2);
		}else if(rotate==180){//顺时针旋转
			result = new Rectangle(pageRect.getWidth()-posX-lx/2, pageRect.getHeight()-posY-ly/2,pageRect.getWidth()-posX+lx/2,pageRect.getHeight()-posY+ly/2);
		}else if(rotate==90){//顺时针旋转
			result = new Rectangle(posY-lx/2,pageRect.getWidth()-posX-ly/2,posY+lx/2,pageRect.getWidth()-posX+ly/2);
		}else{
			result = new Rectangle(posX-lx/2, posY-ly/2,  posX+lx/2,posY+ly/2);
		}
		return result;
	}
	
	
	/**  
	 * @brief 获取描述信息（图片或文字）的显示区域
	 * @param signatureDescriptionInfo 描述信息
	 * @param posBean 描述信息的位置
	 * @return
	 */
	public Rectangle getDescriptionArea(SealTextConfig signatureDescriptionInfo, SignPosition posBean) {
		float width =0;
		float height =0;
		float posX = posBean.getPosX();
		float posY = posBean.getPosY();
		Rectangle rect = null;
		// Image blocks are centred on the position and scaled by 0.78 like the seal. Text blocks
		// start at the position as their bottom-left corner.
		if(signatureDescriptionInfo.getDescriptionType() == DescriptionType.IMAGE.getType()) {
			width = signatureDescriptionInfo.getImgWidth();
		    height = signatureDescriptionInfo.getImgHeight();
			
			float lx = (int) Math.ceil(width * 0.78f);
			float ly = (int) Math.ceil(height * 0.78f);
			rect = new Rectangle(posX - lx / 2, posY - ly / 2, posX + lx / 2, posY + ly / 2);
		}else {
			// Width is characters times font size plus SIGNATURE_WIDTH: three characters at size
			// 10 give 3*10+12 = 42 wide and 10 high.
			width = 1f* signatureDescriptionInfo.getDescription().length() * signatureDescriptionInfo.getFontSize() + SIGNATURE_WIDTH;
			height= signatureDescriptionInfo.getFontSize();
			rect = new Rectangle(posX ,posY , posX+width, posY + height);
		}
		
		return rect;
	}
	
	
	
	/**
	 * @brief 获取骑缝章的签名位置设定
	 * @param reader
	 * @param pageNum 签名的所在页
	 * @param sealNum 需要盖章的数量
	 * @param rotate 旋转角度
	 * @return
	 */
	private Rectangle GetSealArea(PdfReader reader, int pageNum, int sealNum, int rotate)
		{
		// Box for one edge-seal slice. The 0.78-scaled width plus 4 per extra slice is shared by
		// sealNum slices, and the height is the full scaled height. A 150-wide picture in 20
		// slices gives (117+76)/20 = 9.65 per slice.
		Rectangle rect = null;
		int offset = 0;
		float sealWidth = ((float)Math.ceil(seal.getSealInfo().getPicture().getWidth() * 0.78f) + (sealNum-1)*4) / sealNum;
		float sealHeight = (int)Math.ceil(seal.getSealInfo().getPicture().getHeight() * 0.78f) + offset;
		
		float coordinateY=posY;
		// Only y is converted here; x is fixed to the page edge by the branches below.
		if(coordinateType==CoordinateType.Percentage.getType()) {
			coordinateY=reader.getPageSizeWithRotation(pageNum).getHeight()*coordinateY;
		}
		
		if(originPageType == OriginPageType.TopLeftCorner.getType()) {
			coordinateY=reader.getPageSizeWithRotation(pageNum).getHeight()-coordinateY;
		}
		
		Rectangle pageRect = reader.getPageSizeWithRotation(pageNum);
		
		float adjustWidth=0;
		
		// Without ADJUST the shift stays 0, so each slice touches the edge of the page exactly.
		if(edgePosXAdjustType==EdgePosXAdjustType.ADJUST.getType()) {
			adjustWidth=posX;
		}
		
		
		// For 270 the longer of top and right becomes width and the shorter becomes height, and
		// the slice sits along the edge at y = height.
		if(rotate ==270)//顺时针旋转
		{
			float width = (pageRect.getTop() > pageRect.getRight()) ? pageRect.getTop() : pageRect.getRight();
		    float height = (pageRect.getTop() > pageRect.getRight()) ? pageRect.getRight() : pageRect.getTop();
		    if(originSignType == OriginSignType.TopLeftCorner.getType()) {
		    	rect = new Rectangle(width - coordinateY, height- sealWidth, width - coordinateY + sealHeight, height);
		    }else {
		    	rect = new Rectangle(width - coordinateY - sealHeight / 2, height - sealWidth + adjustWidth, width - coordinateY + sealHeight / 2, height + adjustWidth);
		    }
		    
		}else if(rotate == 90){
			// For 90 the slice sits along y = 0, running from 0 (or the shift) up to sealWidth.
			if(originSignType == OriginSignType.TopLeftCorner.getType()) {
				rect = new Rectangle(coordinateY, 0, coordinateY + sealHeight, sealWidth);
			}else {
				rect = new Rectangle(coordinateY - sealHeight / 2, adjustWidth, coordinateY + sealHeight / 2, sealWidth+adjustWidth);
			}	
		}else{
			// Unrotated pages put the slice against the right edge, from right minus sealWidth to
			// right, both moved by the shift.
			if(originSignType == OriginSignType.TopLeftCorner.getType()) {
				rect = new Rectangle(pageRect.getRight() - sealWidth + adjustWidth, coordinateY - sealHeight, pageRect.getRight() + adjustWidth, coordinateY);
			}else {
				rect = new Rectangle(pageRect.getRight() - sealWidth + adjustWidth, coordinateY - sealHeight / 2, pageRect.getRight()+ adjustWidth, coordinateY + sealHeight / 2);
			}
		}
		return rect;
	}
	
	/**
	 * @brief 根据页面情况和设定定旋转角度
	 * @param reader
	 * @param pageNum
	 * @return
	 */
	private int rotateAdjust(PdfReader reader, int pageNum)
	{
		// Starts from the page's own rotation but resets it to 0 when the rotated page is wider
		// than it is tall, or when no edge adjustment is asked for. EdgeAdjustEnum.rotateAdjust
		// then makes the final choice from the adjust type and whether the unrotated page is
		// landscape.
		Rectangle pageRect = reader.getPageSize(pageNum);
		int rotate =reader.getPageRotation(pageNum);
		Rectangle rotatedPageRect = reader.getPageSizeWithRotation(pageNum);
		boolean  needRotate= rotatedPageRect.getWidth()<=rotatedPageRect.getHeight();
		if(!needRotate || edgeAdjustType==EdgeAdjustEnum.NONE.getType()) {
			rotate = 0 ;
		}
		rotate = EdgeAdjustEnum.rotateAdjust(edgeAdjustType, pageRect.getWidth()>=pageRect.getHeight(), rotate);
		
		return rotate;
	}

	/**
	 * @brief   获取指定的页面位置
	 * @return
	 */
	private int GetPosPage(){
	    // Same parse as getPosPage: a page list or range gives 0.
	    int page = 0 ;
	    try{
	        page = Integer.parseInt(posPage) ;
	    }catch (Exception e){} 
    	return page ;
	}

	/**
	 * @brief   获取证书中CN信息
	 * @param cert 证书
	 * @return
	 */
    public String getCertCN(X509Certificate cert){
        String dn = cert.getSubjectDN().toString() ;
        String strCN=null;
        // The value runs to the next comma, so "CN=Foo, O=Bar" gives "Foo". Without a CN, the
        // whole subject DN is returned.
        if(dn.indexOf("CN=")<0){
        	return dn;
        }
        dn = dn.substring(dn.indexOf("CN="));
        if (dn.indexOf(",") > 0){
        	strCN = dn.substring(dn.indexOf("CN=")+3, dn.indexOf(","));
        }
        else
        {
        	strCN = dn.substring(dn.indexOf("CN=")+3);
        }
        
        return strCN;
    }
    
    /**
	 * @brief   获取颁发者证书中CN信息
	 * @param cert 证书
	 * @return
	 */
    public String getCertIssuerCN(X509Certificate cert){
        // Same extraction as getCertCN, applied to the issuer DN instead of the subject.
        String dn = cert.getIssuerDN().toString() ;
        String strCN=null;
        if(dn.indexOf("CN=")<0){
        	return dn;
        }
        dn = dn.substring(dn.indexOf("CN="));
        if (dn.indexOf(",") > 0){
        	strCN = dn.substring(dn.indexOf("CN=")+3, dn.indexOf(","));
        }
        else
        {
        	strCN = dn.substring(dn.indexOf("CN=")+3);
        }
        
        return strCN;
    }
	
    /**
	 * @brief   获取该签名的xml格式数据，并存储到Contact中
	 * @return
	 */
	public String toXMLString() {
		// Needs a parseable certB64: with a null certificate, the certSN line throws
		// NullPointerException. Null fields are written as the text "null".
		X509Certificate cert = getSignCertX509();
		StringBuffer sb = new StringBuffer();
		sb.append("<Signature>");
		sb.append("<isCloud>").append(isCloud).append("</isCloud>");
		sb.append("<sid>").append(this.sid).append("</sid>");
		sb.append("<seal>").append(this.seal.getData()).append("</seal>");
		sb.append("<signDate>").append(this.signDate).append("</signDate>");
		sb.append("<hash>").append(this.hashB64).append("</hash>");
		// The serial number is written in hexadecimal.
		sb.append("<certSN>").append(cert.getSerialNumber().toString(16)).append("</certSN>");
		sb.append("<signatureAlgorithm>").append(this.signatureAlgorithm).append("</signatureAlgorithm>");
		sb.append("<signResult>").append(this.signResult).append("</signResult>");
		sb.append("</Signature>");
		return sb.toString();
	}
    
    
    /**
     * @brief 获取该签名的xml格式数据，并存储到Contact中
     * @return
     */
    public String toXMLStringOnlySealB64() {
        // Unlike toXMLString, it needs no certificate. certSN is left empty, and seal holds the
        // Base64 of the XML that getSealData builds.
        StringBuffer sb = new StringBuffer();
        sb.append("<Signature>");
        sb.append("<isCloud>").append(isCloud).append("</isCloud>");
        sb.append("<sid>").append(this.sid).append("</sid>");
        sb.append("<seal>").append(this.getSealData()).append("</seal>");
        sb.append("<signDate>").append(this.signDate).append("</signDate>");
        sb.append("<hash>").append(this.hashB64).append("</hash>");
        sb.append("<certSN>").append("").append("</certSN>");
        sb.append("<signatureAlgorithm>").append(this.signatureAlgorithm).append("</signatureAlgorithm>");
        sb.append("<signResult>").append(this.signResult).append("</signResult>");
        sb.append("</Signature>");
        return sb.toString();
    }
    
     
    /**
	 * @brief 返回xml可读格式的签章的签名列表
	 * @return
	 */
	public String getSealData() {
		// Concatenates the header, seal info and sign info XML in that order, then Base64-encodes
		// the bytes in the platform default charset.
		StringBuffer sb = new StringBuffer();
		sb.append("<Seal>");
		sb.append(getHeaderInfoXML());
		sb.append(getSealInfoXML());
		sb.append(getSignInfoXML());
		sb.append("</Seal>");
		return Base64Util.encode(sb.toString().getBytes());
	}
	
	
	/**
	 * @brief   获取签名的相关属性信息
	 * @return
	 */
	public String getPropertyInfoXML() {
		// Fixed placeholder values, except createDate, which is the current time whenever the XML
		// is built.
		StringBuffer sb = new StringBuffer();
		sb.append("<PropertyInfo>");
		sb.append("<type>").append(9).append("</type>");
		sb.append("<name>").append("").append("</name>");
		sb.append("<cert>").append("").append("</cert>");
		sb.append("<createDate>").append(dateTimeFormat.format(new Date())).append("</createDate>");
		sb.append("<validStart>").append("").append("</validStart>");
		sb.append("<validEnd>").append("").append("</validEnd>");
		sb.append("</PropertyInfo>");
		return sb.toString();
	}
	
	
	
	/**
	 * @brief 获取图片相关属性，从印章图片信息里获取
	 * @return
	 */
	public String getPictureInfoXML() {
		// Width and height are the stored picture values, not the 0.78-scaled box used for
		// placement.
		StringBuffer buf = new StringBuffer();
		buf.append("<PictrueInfo>");
		buf.append("<type>").append("PNG").append("</type>");
		buf.append("<data>").append(seal.getSealInfo().getPicture().getData()).append("</data>");
		buf.append("<width>").append(seal.getSealInfo().getPicture().getWidth()).append("</width>");
		buf.append("<height>").append(seal.getSealInfo().getPicture().getHeight()).append("</height>");
		buf.append("</PictrueInfo>");
		return buf.toString();
	}
	
	/**
	 * @brief 获取印章的印章相关信息
	 * @return
	 */
	public String getSealInfoXML() {
		// The seal id element takes sid, so the seal XML and the contact XML share the same
		// identifier.
		StringBuffer sb = new StringBuffer();
		sb.append("<SealInfo>");
		sb.append("<esID>").append(this.sid).append("</esID>");
		
		sb.append(getPropertyInfoXML());
		sb.append(getPictureInfoXML());
		sb.append("</SealInfo>");
		return sb.toString();
	}
	
	
	/**
	 * @brief   印章版本号的标签
	 * @return
	 */
	public String getHeaderInfoXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<Header>");
		sb.append("<ID>ES</ID>");
		sb.append("<version>3001</version>");
		sb.append("<Vid>Timevale</Vid>");
		sb.append("<length>").append(0).append("</length>");
		sb.append("</Header>");
		return sb.toString();
	}
	
	

	
	/**
	 * @brief  签章信息
	 * @return
	 */
	public String getSignInfoXML() {
		// signData carries the stored signDate string, while signDate is the time at which this
		// XML is built.
		StringBuffer buf = new StringBuffer();
		buf.append("<SignInfo>");
		buf.append("<cert>").append("").append("</cert>");
		buf.append("<signatureAlgorithm>").append("").append("</signatureAlgorithm>");
		buf.append("<signData>").append(this.signDate).append("</signData>");
		buf.append("<signDate>").append(dateTimeFormat.format(new Date())).append("</signDate>");
		buf.append("</SignInfo>");
		return buf.toString();
	}
	
	/**
	 * @brief 解析并获取指定页面序号的集合
	 * @param page
	 * @param totalPageNum
	 * @return
	 */
	private Integer[] GetPageNums(String page, int totalPageNum)
	{
		// "0" means every page; otherwise items are comma-separated and each is a page or an a-b
		// range. Negative pages count from the end, duplicates and pages past the total are
		// dropped, and order follows the input. With 10 pages, "1,3-5" gives [1,3,4,5]. A
		// malformed number yields null.
		Integer[] pageNums = null;
		try{
		    // With 3 pages, "0" yields [1,2,3].
		    if (page.equals("0")) {
			pageNums = new Integer[totalPageNum];
			for (int i = 0; i < totalPageNum; i++) {
			    pageNums[i] = i+1;
			}
			return pageNums;
		    }

		    List<Integer> pnList = new ArrayList<Integer>();
		    // Each comma item runs through the same range handling as the single-item branch
		    // below.
		    if(page.indexOf(",")>=0){
		    	String[] pnArray = page.split(",");
			    for (int k = 0; k < pnArray.length; k++) {
			    	String[] tmpPages = pnArray[k].split("-");
			        if(StringUtil.isNull(tmpPages[0]) || StringUtil.isNull(tmpPages[0])){
			        	tmpPages[0]=pnArray[k];
			        	tmpPages[1]=pnArray[k];
			    	}
			        int start = Integer.parseInt(tmpPages[0]);
				    int end = Integer.parseInt(tmpPages[tmpPages.length-1]);
				    for(int j=start;j<=end;j++){
				        int m = j ;
				        if(m < 0)
				        {
				        	// A lone "-1" splits into an empty first part, so the whole "-1"
				        	// becomes both start and end, and it maps to page 10 when there are 10
				        	// pages.
				        	m = getPosPageByReversedOrder(m, totalPageNum);
				        }
				    	// contains keeps each page once, so "1-3,2-4" gives [1,2,3,4].
				    	if(!pnList.contains(m) && m<=totalPageNum){
					    	pnList.add(m) ;
					    }
					}
			    }
		    } else {
		    	String[] tmpPages = page.split("-");
		        if(StringUtil.isNull(tmpPages[0]) || StringUtil.isNull(tmpPages[0])){
		        	tmpPages[0]=page;
		        	tmpPages[1]=page;
		        }
		        int start = Integer.parseInt(tmpPages[0]);
			    int end = Integer.parseInt(tmpPages[tmpPages.length-1]);
			    for(int j=start;j<=end;j++){
			    	
			        int m = j;
			        if(m < 0)
			        {
			        	m = getPosPageByReversedOrder(m, totalPageNum);
			        }
			        
			    	if(!pnList.contains(m) && m<=totalPageNum){
				    	pnList.add(m) ;
				    }
				}
			}
		    pageNums = new Integer[pnList.size()] ;
		    pageNums = pnList.toArray(pageNums) ;
		}catch (NumberFormatException e){}
		return pageNums;
	}
	
	/**
	 * Uses the instance's posPage as the spec.
	 */
	private Integer[] GetPageNums( int totalPageNum)
	{
		return GetPageNums(posPage, totalPageNum);
	}
	
    private void SetSignAppearance(PdfSignatureAppearance sap,int pageStart,X509Certificate cert, Rectangle area,Image sealImage)
    {
    	// Always graphic plus description, with the certificate attached. The contact carries the
    	// full XML from toXMLString, which needs that certificate to parse.
    	sap.setSignatureGraphic(sealImage);
        sap.getSignatureGraphic().setAbsolutePosition(area.getLeft(), area.getBottom());
        sap.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
        sap.setCertificate(cert);
        sap.setReason(sid);
        if(! StringUtil.isNull(location)){
        	sap.setLocation(location);
        }
        
        // signDate must exist before the contact XML and the layer text are built, because both
        // embed it.
        if(StringUtil.isNull(signDate)){
        	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");            
        	signDate =dateTimeFormat.format(sap.getSignDate().getTime()); 
        }
        
        sap.setContact(Base64Util.encode(toXMLString().getBytes()));
        setLayerText(sap);
    }
    
    public void SetSignAppearance(PdfSignatureAppearance sap,int pageStart,Rectangle area,Image sealImage,int signType) throws DocumentException {
	    // With no image, only the description layer is drawn. An image adds the graphic, and edge
	    // seals or requests without sign time show the graphic alone.
	    sap.setRenderingMode(PdfSignatureAppearance.RenderingMode.DESCRIPTION);
        if (null != sealImage)
        {
        	// The graphic is wrapped by underGState before positioning, so the blend mode follows
        	// the image into every field that later reads it from sap.
        	sap.setSignatureGraphic(underGState(sap, sealImage));
            sap.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC_AND_DESCRIPTION);
            if(signType== SignPolicy.Edges.val() || !addSignTime){//骑缝章或不显示时间时只显示图片
        		sap.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
        	}
            
            sap.getSignatureGraphic().setAbsolutePosition(area.getLeft(), area.getBottom());
        }
        
        sap.setReason(sid);
        if(! StringUtil.isNull(location)){
        	sap.setLocation(location);
        }
        
        // Filling signDate here, ahead of the contact XML and setLayerText, puts the same time
        // into both.
        if(StringUtil.isNull(signDate)){
        	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");            
        	signDate =dateTimeFormat.format(sap.getSignDate().getTime()); 
        }

        // The contact is Base64 of the XML without a certificate serial number, so this path also
        // works for SM2, where no certificate is parsed.
        sap.setContact(Base64Util.encode(toXMLStringOnlySealB64().getBytes()));
        setLayerText(sap);
    }
    
    /**
     * The seal picture as a template that sets the gState's blend mode before drawing it, so
     * wherever it is drawn (by iText for the main field, by getFieldAppearance for the others) it
     * is drawn under it. Without a gState, or once wrapped, the image itself.
     */
    private Image underGState(PdfSignatureAppearance sap, Image image) throws DocumentException {
        if (null == gState || image.isImgTemplate()) {
            return image;
        }
        // The template is exactly the image size; the image fills it from the origin, and
        // Image.getInstance wraps it, so isImgTemplate is true on a second call.
        PdfTemplate template = PdfTemplate.createTemplate(sap.getStamper().getWriter(), image.getWidth(), image.getHeight());
        PdfGState state = new PdfGState();
        state.setBlendMode(gState.getPdfName());
        template.setGState(state);
        template.addImage(image, image.getWidth(), 0, 0, image.getHeight(), 0, 0);
        return Image.getInstance(template);
    }

    private void setLayerText(PdfSignatureAppearance sap){
    	// Layer 2 shows custom text, then the sign date, and is blank when the time is not wanted.
    	// Clearing it matters because rendering modes other than GRAPHIC still draw the
    	// description layer.
    	if(addSignTime){
        	if(! StringUtil.isNull(layerText)){
        		sap.setLayer2Text(layerText);
        		try{
        			BaseFont bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H",false);	//采用内置字库字体	
        			// Font size follows the picture width: a 190-wide picture gives 190*6.5/95 =
        			// 13. A font load failure is printed, and the text keeps the default font.
        			float fontSize =(float)(seal.getSealInfo().getPicture().getWidth()*6.5/95);
        		    Font contentFont =new Font(bfChinese, fontSize, Font.NORMAL,BaseColor.BLACK);
        		    sap.setLayer2Font(contentFont);
        		}catch(Exception ex){
        			ex.printStackTrace();
        		}

        	}else{
            	// No custom text: the formatted signDate is shown in 8-point Times Roman.
            	sap.setLayer2Text(signDate);
            	sap.setLayer2Font(new Font(Font.FontFamily.TIMES_ROMAN,8));
            }
        }else{
        	sap.setLayer2Text("");
        }
    }
    
    private PdfFormField setSignatureField(PdfWriter writer, PdfIndirectReference refSig,PdfSignatureAppearance sap,Rectangle area, int currentPageNum,String fieldName) {
	    // A printable, locked signature widget on the given page. Extra fields point at refSig at
	    // once only when realSign is off; otherwise addRefSignIntoFields sets V later.
	    PdfFormField field = PdfFormField.createSignature(writer);
        field.setFlags(PdfAnnotation.FLAGS_PRINT|PdfAnnotation.FLAGS_LOCKED);
        field.setFieldName(fieldName);        
        if(!realSign){
            field.put(PdfName.V, refSig);
        }
        field.setPage(currentPageNum);
        // An invisible appearance gets a zero-size widget, so the field exists without showing
        // anything.
        if (!sap.isInvisible()) {
        	field.setWidget(area, null);
        }
        else{
        	field.setWidget(new Rectangle(0, 0), null);
		}
        return field;
    }
    
    /**
     * @brief 创建签名域，并以给定图片作为其外观
     * @param writer
     * @param refSig
     * @param sap
     * @param area
     * @param currentPageNum
     * @param image
     * @param fieldName
     * @return
     * @throws DocumentException 
     */
    private PdfFormField setSignatureFieldForBlackSignature(PdfWriter writer, PdfIndirectReference refSig,PdfSignatureAppearance sap,Rectangle area, int currentPageNum, Image image,String fieldName) throws DocumentException {
        // The field comes from setSignatureField and gets its own normal appearance drawn from the
        // given image.
        PdfFormField formField = setSignatureField(writer, refSig, sap, area, currentPageNum, fieldName);
        // The image is never drawn wider than the appearance box, and it is stretched to the box's
        // full height.
        float imageWidth = Math.min(sap.getRect().getWidth(), image.getWidth());
        float imageHeight = sap.getRect().getHeight();
        float x = sap.getRect().getLeft();
        float y = (sap.getRect().getTop()-imageHeight)*0.5f;
        // A fresh template the size of the appearance box; the description image is its only content.
        PdfTemplate pdfTemplate = PdfTemplate.createTemplate(writer, sap.getRect().getRight(), sap.getRect().getTop());
        pdfTemplate.addImage(image, imageWidth, 0, 0, imageHeight, x, y);      
        formField.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, pdfTemplate);
        
        return formField;
    }
    
    private PdfFormField SetQFSignatureField(PdfWriter writer, PdfIndirectReference refSig,PdfSignatureAppearance sap,Rectangle area, int currentPageNum, int rotation) {
    	// Names the slice, for example base name "sig" on page 5 gives "sig_QF_EDGES_5", so each
    	// page's edge field has a distinct name.
    	String fieldName = getFalseSealFieldName(getFieldName(sap), FALSE_SEAL_FIELDNAME_FLAG, currentPageNum);
    	return SetBlackSignatureField(writer, refSig, sap, area, currentPageNum,fieldName, rotation);
    }
   
    private PdfFormField SetBlackSignatureField(PdfWriter writer, PdfIndirectReference refSig,PdfSignatureAppearance sap,Rectangle area, int currentPageNum,String fieldName, int rotate) {
        // Same widget setup as setSignatureField, with an appearance drawn from sap's current
        // graphic by getFieldAppearance. The caller must set sap's rectangle and graphic first.
        PdfFormField field = PdfFormField.createSignature(writer);
        field.setFlags(PdfAnnotation.FLAGS_PRINT|PdfAnnotation.FLAGS_LOCKED);
        field.setFieldName(fieldName);
        if(!realSign){
            field.put(PdfName.V, refSig);
        }
        field.setPage(currentPageNum);
        if (!sap.isInvisible()) {
        	field.setWidget(area, null);
        }
        else{
        	field.setWidget(new Rectangle(0, 0), null);
		}
        
        // A failure drawing the appearance is printed, and the field is still returned without a
        // normal appearance.
        try {
        	field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, getFieldAppearance(writer, sap, rotate));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return field;
    }
    
    /**
     * The normal appearance of an extra seal field: the appearance's current graphic filling the
     * field box, turned with the page rotation (0, 90, 180 or 270) so it stands upright.
     */
    private PdfTemplate getFieldAppearance(PdfWriter writer, PdfSignatureAppearance sap, int rotate) throws DocumentException {
        Rectangle rect = sap.getRect();
        float w = rect.getWidth();
        float h = rect.getHeight();
        PdfTemplate template = PdfTemplate.createTemplate(writer, w, h);
        Image image = sap.getSignatureGraphic();
        if (null != image) {
            image = underGState(sap, image);
            // Normalises the angle first, so -90 acts as 270 and 450 as 90. Each matrix maps the
            // image's unit square onto the 0..w by 0..h box: in the 90 case a corner (u,v) lands
            // at x = w - w*v, y = h*u.
            switch ((rotate % 360 + 360) % 360) {
                case 90:
                    template.addImage(image, 0, h, -w, 0, w, 0);
                    break;
                case 180:
                    template.addImage(image, -w, 0, 0, -h, w, h);
                    break;
                case 270:
                    template.addImage(image, 0, -h, w, 0, 0, h);
                    break;
                default:
                    template.addImage(image, w, 0, 0, h, 0, 0);
                    break;
            }
        }
        return template;
    }

    /**
     * @brief 多页位置签署
     * @param sap
     * @param stp
     * @param pageNums
     * @param area
     */
    private void SetSignAppearanceMulti(PdfSignatureAppearance sap,PdfStamper stp, Integer[] pageNums, Rectangle area)
    {
	    // Every page after the first gets a look-alike field in the same area, named with
	    // _QF_MULTI_ and the page number. The first page already holds the real signature from
	    // setVisibleSignature.
	    PdfWriter writer    = stp.getWriter();
        // One indirect reference is taken and shared by all these fields, so their V entries, when
        // written, point at the same object.
        PdfIndirectReference refSig = writer.getPdfIndirectReference();
        stp.getAcroFields().getSignatureNames();
        // Starts at index 1 because pageNums[0] is the page passed to setVisibleSignature.
        for (int m = 1; m < pageNums.length; ++m)
        {
            int currentPageNum = pageNums[m];
            int rotate = stp.getReader().getPageRotation(currentPageNum);
            String fieldName = getFalseSealFieldName(getFieldName(sap), FALSE_SEAL_MULTIPLE_FIELDNAME_FLAG, currentPageNum);
            PdfFormField field = SetBlackSignatureField(writer, refSig, sap, area, currentPageNum,fieldName,rotate);
	        addAnnotationToStamper(stp, field, currentPageNum,fieldName);
        }
    }
	
    /**
     * Suffixes that keep look-alike field names apart from the real field and from each other:
     * edge slices and multi-page copies, each followed by the page number.
     */
    private static final String FALSE_SEAL_FIELDNAME_FLAG = "_QF_EDGES_";
    private static final String FALSE_SEAL_MULTIPLE_FIELDNAME_FLAG = "_QF_MULTI_";
    
    /**
     * @brief 加入信息到Stamper对象中
     * @param pdfStamper
     * @param field
     * @param currentPageNum
     * @param fieldName
     */
    private void addAnnotationToStamper(PdfStamper pdfStamper, PdfFormField field, int currentPageNum, String fieldName){
    	// With realSign the field is only queued with its page and name, and nothing reaches the
    	// stamper until addRefSignIntoFields. Otherwise it is added immediately.
    	if(realSign ){
    		tgPdfFormFieldList.add(covPdfFormField(field, currentPageNum, fieldName));
    	}else{
    		pdfStamper.addAnnotation(field, currentPageNum);
    	}
    }
    
    /**
     * @brief 填充PDF域的相关信息
     * @param field
     * @param pageNum
     * @return
     */
    private TGPdfFormField covPdfFormField(PdfFormField field, int pageNum, String fieldName){
    	// An empty name is not copied, so the wrapper keeps whatever default TGPdfFormField has.
    	TGPdfFormField tgPdfFormField = new TGPdfFormField();
    	tgPdfFormField.setPdfFormField(field);
    	tgPdfFormField.setPageNum(pageNum);
    	if(!StringUtil.isNull(fieldName)){
    		tgPdfFormField.setFieldName(fieldName);
    	}
    	return tgPdfFormField;
    }
    
    
    private void GetQFSealNum(int pageCount)
    {
    	//每个骑缝章最多盖31页，超出时印章数量为页数/31向上取整，各印章平均分配页数
    	int perSealNum = 31;
    	// Splits the pages into seals of at most 31 pages. 20 pages give 1 seal of 20; 62 pages
    	// give 2 seals of 31. With 40 pages: 40/31 is 1 and 9 pages are left over, so there are 2
    	// seals, (31-9)/2 = 11 and 31-11 = 20 pages per seal.
    	double sealCount = pageCount / perSealNum ;
    	int realSealCount = 0;
    	int realPerSealNum = 0;
    	if (sealCount < 1) 
    	{
    		realSealCount = 1;
    		realPerSealNum = pageCount;
    	}
    	else
    	{  		
    		// Only a remainder adds a seal and shrinks the per-seal count to spread the pages; an
    		// exact multiple keeps 31.
    		int pageLeft = pageCount % perSealNum;
    		realSealCount = (int)sealCount;
    		if(pageLeft > 0)
    		{
    			realSealCount+=1;
    			int iTemp = (perSealNum - pageLeft) / realSealCount;
    			double dTemp =  ((perSealNum - pageLeft) / realSealCount);
    			if(dTemp - iTemp >= 0.5)
    			{
    				iTemp +=1;
    			}
    			realPerSealNum = perSealNum - iTemp;
    		}
    		else
    		{
    			realPerSealNum = perSealNum;
    		}
    	}
    	// Results are stored on the instance, where the Create methods and SetSignAppearanceQF
    	// read them.
    	qfSealCount= realSealCount;
    	qfPerSealNum = realPerSealNum;
    }
    
    private int SetSignAppearanceQF(PdfSignatureAppearance sap,PdfStamper stp,Integer[] pageNums, List<Image> sealImages) throws DocumentException
    {
    	// pageIndex starts at 1 because setEdgeSignature handles pageNums[0] itself. For 40 pages
    	// with 2 seals of 20, the first seal's slices 1..19 go to pageNums[1..19] and the second
    	// seal's 20 slices go to pageNums[20..39].
    	int pageIndex = 1;
    	PdfReader reader = stp.getReader();
	    PdfWriter writer    = stp.getWriter();
        PdfIndirectReference refSig = writer.getPdfIndirectReference();
        int currentPageNum = 0;
        int pageCount = pageNums.length;
        Rectangle area = null;
	    for (int i = 1; i <= qfSealCount; ++i)
        {
            int j = 0;
            int k = qfPerSealNum; 
            // For the first seal, slice 0 is the one already placed on the first page.
            if (i == 1)
            {
                j = 1; //首页已单独盖章，第一个印章从第二片开始
            }
            // The last seal covers what is left, and its image is cut again into exactly k slices
            // so the pieces join up.
            if (i == qfSealCount)
            {
                k = pageCount - qfPerSealNum * (i - 1);//最后一个印章覆盖剩余的页数
                sealImages = seal.getSealInfo().getPicture().GetImage(k);
            }
            for (; j < k; ++j) //逐页盖该印章对应的切片
            {
                currentPageNum = pageNums[pageIndex++];
                int rotate = rotateAdjust(reader, currentPageNum);
                // The slice width depends on k, the number of pages this seal spans.
                area = GetSealArea(reader, currentPageNum, k, rotate);
	            // sap is moved to this slice before the field is built, because getFieldAppearance
	            // reads sap's rectangle and graphic. After the loop, sap is left on the last
	            // slice.
	            sap.setVisibleSignature(area, currentPageNum, null);

	            // The slice image is turned by the adjusted rotation, while the field appearance
	            // is turned by the raw page rotation.
	            Image image = RotateImage.rotateImage(sealImages.get(j), rotate);
	            sap.setSignatureGraphic(image);
	            sap.getSignatureGraphic().setAbsolutePosition(area.getLeft(), area.getBottom());
            	PdfFormField field = SetQFSignatureField(writer, refSig, sap, area, currentPageNum,stp.getReader().getPageRotation(currentPageNum));
	            addAnnotationToStamper(stp, field, currentPageNum,getFalseSealFieldName(getFieldName(sap), FALSE_SEAL_FIELDNAME_FLAG, currentPageNum));
            }
        }
        return 0;
    }

    /**
     * @brief 添加签名信息到Stamper中
     * @param refSig
     * @param stamper
     * @param pdfFormFieldList
     */
	public static void addRefSignIntoFields(PdfIndirectReference refSig,
			PdfStamper stamper, List<TGPdfFormField> pdfFormFieldList) {
		// Completes the deferred fields: each gets V set to the signature reference and is added
		// on its own page. Run it once, after realSign placement and after the reference exists.
		for (TGPdfFormField tgPdfFormField : pdfFormFieldList) {
    		tgPdfFormField.getPdfFormField().put(PdfName.V, refSig);
            stamper.addAnnotation(tgPdfFormField.getPdfFormField(), tgPdfFormField.getPageNum());
		}		
	}
	
	public int CreateSignStamper(PdfSignatureAppearance sap, PdfStamper stp) throws SuperException, DocumentException {
        X509Certificate cert = null;
        // Only RSA requires a parseable certificate; other algorithms continue with cert left
        // null.
        if (signatureAlgorithm.compareTo("SGD_SHA256_RSA") == 0)
        {
            cert = getSignCertX509();
            if (null == cert){
                throw ErrorsDiscriptor.PdfSigningCertNotExist.e();
            }
        }

        Image sealImage = null;
        List<Image> sealImageList = null;
        
        Rectangle area = null;
        int pageStart = 0;

        Integer[] pageNums = null;
        // Resolved once before any setVisibleSignature call in this method, so an empty fieldName
        // takes sap's name as it stands now.
        String fieldName = getFieldName(sap); 
        
        switch (signType)
        {
            case 1:
            	if (null != (sealImage = seal.getSealInfo().getPicture().getImage())){
            		
            		// A non-numeric posPage throws NumberFormatException out of the method. A
            		// negative one is rewritten, so -1 with 12 pages becomes "12".
            		if (Integer.parseInt(posPage)<0){
            		    posPage = String.valueOf(getPosPageByReversedOrder(Integer.parseInt(posPage), stp.getReader().getNumberOfPages()));
            		}
            		
                    if ((pageStart = Integer.parseInt(posPage)) > 0){
                        if (null != (area = getSealArea(stp.getReader(), pageStart))){
                            setVisibleSignature(sap, stp, area, sealImage, pageStart, SignPolicy.Single.val(), DEFAULT_REAL_SIGN_INDEX,fieldName);
                        } else{
                            throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
                        }
                    } else{
                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
                    }
                } else{
                    throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
                }
                break;
            // Multi-page signs the first listed page for real; SetSignAppearanceMulti then copies
            // the appearance to the rest in the same area.
            case 2:
                if (null != (sealImage = seal.getSealInfo().getPicture().getImage())){
                    if (null != (pageNums = GetPageNums(stp.getReader().getNumberOfPages())) && pageNums.length > 0){
                        pageStart = pageNums[0];                        
                        if (null != (area = getSealArea(stp.getReader(), pageStart))){
                            setVisibleSignature(sap, stp, area, sealImage, pageStart, SignPolicy.Multi.val(), DEFAULT_REAL_SIGN_INDEX,fieldName);
                    		SetSignAppearanceMulti(sap, stp, pageNums, area);
	                    } else{
	                        throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
	                    }
                    } else{
                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
                    }
                } else{
                    throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
                }
                break;
            case 3:
                //骑缝章
                if (null != (pageNums = GetPageNums(stp.getReader().getNumberOfPages()))){
                    // Seal counts must be computed before GetImage, which cuts the picture into
                    // qfPerSealNum slices.
                    GetQFSealNum(pageNums.length);
                    if (qfSealCount > 0 && qfPerSealNum > 0){
                        if (null != (sealImageList = seal.getSealInfo().getPicture().GetImage(qfPerSealNum))){
                        	setEdgeSignature(sap, stp, sealImageList, pageNums, DEFAULT_REAL_SIGN_INDEX,fieldName);
                        } else{
                            throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
                        }
                    } else{
                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
                    }
                } else{
                    throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
                }
                break;
            // Unknown types place nothing, but the dictionary below is still built.
            default:
                break;
        }
        
        //-----------------设置签名属性-----------------
        setPdfSignatureAttr(sap);
        return 0;
    }
	
	/**
	 * @brief 设置签名相关属性
	 * @param sap
	 */
	private void setPdfSignatureAttr(PdfSignatureAppearance sap) {
		// Filter and SubFilter depend on subFilter, which loadSeSeal may have changed. signDate is
		// refreshed from sap, so the stored time matches the dictionary.
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKMS, subFilter);
		signDate=dateTimeFormat.format(sap.getSignDate().getTime());
		dic.setDate(new PdfDate(sap.getSignDate()));
		dic.setName(seal.getSealInfo().getProperty().getName());
		if (sap.getReason() != null)
		{	            
			dic.setReason(sap.getReason());
		}
		if (sap.getLocation() != null)
		{
			dic.setLocation(sap.getLocation());
		}
		if (sap.getContact() != null)
		{	            
			dic.setContact(sap.getContact());
		}
		sap.setCryptoDictionary(dic);
		// The creator is set on the same dictionary object after it has been handed to sap.
		dic.setSignatureCreator(DEFAULT_SIGN_CREATOR);
	}

	public int createNewSignStamperImg(PdfSignatureAppearance sap, PdfStamper stp, int signIndex) throws SuperException, DocumentException
    {
        // signIndex 1 places the real signature; any other index adds look-alike fields for a
        // later signature. The dictionary is built in the finally block only for index 1.
        int totalPage = stp.getReader().getNumberOfPages();
    	Image sealImage = null;
        List<Image> sealImageList = null;
        
        Rectangle area = null;
        int pageStart = 0;

        Integer[] pageNums = null;
        try{
	        switch (signType)
	        {
	            case 1:
	            	sealImage = seal.getSealInfo().getPicture().getImage();
	            	if (Integer.parseInt(posPage)<0 ){
	            	    posPage = String.valueOf(getPosPageByReversedOrder(Integer.parseInt(posPage), totalPage));
	            	}
	                if ((pageStart = Integer.parseInt(posPage)) > 0)
	                {
	                    // Pages past the total throw PDF_SIGN_PAGE_OUT_OF_TOTAL before any field
	                    // is placed.
	                    checkSignPage(new Integer[] {pageStart}, totalPage);
	                    area = getSealArea(stp.getReader(), pageStart);
	                    if (area != null)
	                    {
	                    	// Description blocks are placed before the seal because
	                    	// setVisibleDescriptionInfo moves sap; setVisibleSignature afterwards
	                    	// puts it back on the seal's page.
	                    	if (CollectionUtils.isNotEmpty(description)){
	                    		setVisibleDescriptionInfo(sap, stp);
	                    	}
	                		// The area is shifted in place by the page box offsets, after the seal
	                		// box has been computed from the raw coordinates.
	                		adapterPageBox(area, stp.getReader(), pageStart);
	                        setVisibleSignature(sap, stp, area, sealImage, pageStart,SignPolicy.Single.val(),signIndex, getFieldName(sap));
	                    }
	                    else
	                    {
	                        throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
	                    }
	                }
	                else
	                {
	                    throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                }
	                break;
	            case 2:
	                if ((sealImage = seal.getSealInfo().getPicture().getImage()) != null)
	                {
	                    pageNums = GetPageNums(stp.getReader().getNumberOfPages());
	                    if (pageNums != null)
	                    {
	                        checkSignPage(pageNums, totalPage);
	                        pageStart = pageNums[0];                        
	                        area = getSealArea(stp.getReader(), pageStart);
	                        if (area != null)
	                        {
	                        	if (CollectionUtils.isNotEmpty(description)){
	                        		setVisibleDescriptionInfo(sap, stp);
	                        	}
	                    		adapterPageBox(area, stp.getReader(), pageStart);
	                            setVisibleSignature(sap, stp, area, sealImage, pageStart,SignPolicy.Multi.val(),signIndex,getFieldName(sap));
	                    		SetSignAppearanceMulti(sap, stp, pageNums, area);
	                        }
	                        else
	                        {
	                            throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
	                        }
	                    }
	                    else
	                    {
	                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                    }
	                }
	                else
	                {
	                    throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
	                }
	                break;
	            case 3:
	                //骑缝章
	                pageNums = GetPageNums(stp.getReader().getNumberOfPages());
	                
	                if (pageNums != null)
	                {
	                    checkSignPage(pageNums, totalPage);
	                    if (CollectionUtils.isNotEmpty(description)){
                    		setVisibleDescriptionInfo(sap, stp);
                    	}
	                    GetQFSealNum(pageNums.length);
	                    if (qfSealCount > 0 && qfPerSealNum > 0)
	                    {
	                       sealImageList = seal.getSealInfo().getPicture().GetImage(qfPerSealNum);
	                       if (null != sealImageList)
	                       {
	                    	   setEdgeSignature(sap, stp, sealImageList, pageNums, signIndex,getFieldName(sap));
	                       }
	                       else
	                       {
	                           throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
	                       }
	                    }
	                    else{
	                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                    }
	                }
	                else
	                {
	                    throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                }
	                break;
	            case 4:
	                //关键字签署
	                sealImage = seal.getSealInfo().getPicture().getImage();
	                
	                // Hits come back as one string: entries separated by "|", each a comma list
	                // whose first part is the page number.
	                String keyPos = PosUtil.searchKeyword(stp.getReader(), keyword, false);
	                if(StringUtils.isEmpty(keyPos)){
	                	// No hit returns the error code without throwing; with signIndex 1 the
	                	// finally block still builds the dictionary.
	                	return ErrorsDiscriptor.KeyNotExist.code();
	                }
	                if (CollectionUtils.isNotEmpty(description)){
                		setVisibleDescriptionInfo(sap, stp);
                	}
	                // The pipe must be escaped because split takes a regular expression.
	                String[] pos = keyPos.split("\\|");
	                // Only the first or only the last hit when asked; otherwise every hit.
	                if (keywordSignType == KeywordSignType.FIRST_KEYWORD.getType()) {
	                	pos = new String[] {pos[0]};
	                } else if (keywordSignType == KeywordSignType.LAST_KEYWORD.getType()) {
	                	pos = new String[] {pos[pos.length - 1]};
	                }
	                String loc[] = null;
	                if(pos.length>0){
	                	for (int i = 0; i < pos.length; i++) {
	                		String keywordFieldName = getFieldName(sap);
	                		loc = pos[i].trim().split(",");
	                		// Entries with more than three parts are skipped silently.
	                		if(loc.length>0 && loc.length <=3){
	                			float offsetX = posX;
	                			float offsetY = posY;
	                			// Percentage offsets are scaled by the size of the page that holds
	                			// this hit, so hits on pages of different sizes get different
	                			// offsets.
	                			if(coordinateType==CoordinateType.Percentage.getType()){
	                				offsetX=stp.getReader().getPageSizeWithRotation(Integer.parseInt(loc[0])).getWidth()*offsetX;
	                				offsetY = stp.getReader().getPageSizeWithRotation(Integer.parseInt(loc[0])).getHeight()*offsetY;
	                			}
	                			// The offsets are applied relative to the hit, and originPageType
	                			// is handed over, which is why getSealArea skips its own
	                			// conversions for keyword placement.
	                			SignPosition posBean = PosUtil.getPos(stp.getReader(), loc, offsetX, offsetY, originPageType);
	                			if(isAutoRegulaKeyPos()){ //按页面边界自动调整坐标
	                				posBean = PosUtil.offsetCoordinate(posBean, this.isAddSignTime(), stp.getReader().getPageSize(posBean.getPage()), this.seal.getSealInfo().getPicture().getWidth());
		                		}
	                			// keywordSign true keeps getSealArea from applying the percentage
	                			// or top-origin conversion a second time.
	                			Rectangle rectangle = getSealArea(stp.getReader(), posBean.getPage(), posBean.getPosX(), posBean.getPosY(), true);
	                			if(i==0){
	                				area = rectangle;
	                				pageStart = posBean.getPage();
	                			}
	                			// Later hits get distinct names: with 3 hits, the second becomes
	                			// base + "_KEYWORD_3_2".
	                			if(i>0){
	                				keywordFieldName = getFalseSealFieldName(keywordFieldName, "_KEYWORD_" + pos.length + "_", i + 1);
	                			}
	                			
	                			// The sign index grows with each hit, so with signIndex 1 only the
	                			// first hit owns the real field and the others become look-alike
	                			// fields.
	                			setVisibleSignature(sap, stp, rectangle, sealImage, posBean.getPage(), SignPolicy.Single.val(),signIndex + i ,keywordFieldName);
	                		}
						}
	                	// Each setVisibleSignature call moved sap to its own hit; this returns it
	                	// to the first hit without a field name.
	                	sap.setVisibleSignature(area, pageStart, null);
	                }
	                break;
	            default:
	                break;
	        }
	        // sap stands on the stamp's own rectangle and page; the link opens its sign detail.
	        if (!StringUtil.isNull(viewUrl)) {
	        	// The link rectangle and page come from sap's final position, which for keyword
	        	// signing is the first hit.
	        	stp.addAnnotation(PdfAnnotation.createLink(stp.getWriter(), sap.getPageRect(), PdfAnnotation.HIGHLIGHT_NONE, new PdfAction(viewUrl)), sap.getPage());
	        }
        }
        finally
        {
        	if(signIndex==DEFAULT_REAL_SIGN_INDEX) {
        		setPdfSignatureAttr(sap);
        	}
        }
        return 0;
    }

	private void setEdgeSignature(PdfSignatureAppearance sap, PdfStamper stp,
			List<Image> sealImageList, Integer[] pageNums, int signIndex, String fieldName) throws SuperException,
			DocumentException {
		// The first listed page gets slice 0 and the real or look-alike field; SetSignAppearanceQF
		// covers the remaining pages.
		int pageStart = pageNums[0];
        Rectangle area = null;
        int rotate = rotateAdjust(stp.getReader(), pageStart);
        area = GetSealArea(stp.getReader(), pageStart, qfPerSealNum, rotate);
        if (area != null)
        {
            Image image = RotateImage.rotateImage(sealImageList.get(0), rotate);
            adapterPageBox(area, stp.getReader(), pageStart);
            // For the real signature, the slices are placed first and sap is then named and moved
            // back to the first page, since the slice loop leaves it on the last slice.
            if(signIndex==DEFAULT_REAL_SIGN_INDEX){
                SetSignAppearance(sap,pageStart, area,image,SignPolicy.Edges.val());
                SetSignAppearanceQF(sap, stp, pageNums, sealImageList);
            	sap.setVisibleSignature(area, pageStart, fieldName);
            }else{
                sap.setVisibleSignature(area, pageStart, null);
                SetSignAppearance(sap,pageStart, area,image,SignPolicy.Edges.val());
            	setVisibleSignature(sap, stp, area, image, pageStart,SignPolicy.Edges.val(),signIndex,fieldName);
                SetSignAppearanceQF(sap, stp, pageNums, sealImageList);
            }
            // Restores the first slice as the graphic, because SetSignAppearanceQF left the last
            // slice image on sap.
            sap.setSignatureGraphic(image);
            sap.getSignatureGraphic().setAbsolutePosition(area.getLeft(), area.getBottom());
        } else {
            throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
        }
	}

	private void setVisibleSignature(PdfSignatureAppearance sap, PdfStamper stp,
			Rectangle pageRect, Image image, int pageNum, int signType, int signIndex,String fieldName) throws DocumentException {
		// Places sap on this page first so that SetSignAppearance and any look-alike field read
		// this rectangle.
		sap.setVisibleSignature(pageRect, pageNum, fieldName);
		SetSignAppearance(sap,pageNum, pageRect ,image,signType);
		// Any index other than the default also gets a look-alike field built from sap's graphic,
		// queued or added as realSign decides.
		if(signIndex!=DEFAULT_REAL_SIGN_INDEX){
			sap.setSignatureGraphic(image);
            sap.getSignatureGraphic().setAbsolutePosition(pageRect.getLeft(), pageRect.getBottom());
			PdfFormField field = SetBlackSignatureField(stp.getWriter(), stp.getWriter().getPdfIndirectReference(), sap, pageRect, pageNum,fieldName,stp.getReader().getPageRotation(pageNum));
			addAnnotationToStamper(stp, field, pageNum,fieldName);
		}
	}

	public int CreateSignStamperImg(PdfSignatureAppearance sap, PdfStamper stp) throws SuperException, DocumentException {
        // Like CreateSignStamper, but with no certificate check. It also validates pages against
        // the total, places description blocks and shifts areas by the page box.
        int totalPage = stp.getReader().getNumberOfPages();
    	Image sealImage = null;
        List<Image> sealImageList = null;
        
        Rectangle area = null;
        int pageStart = 0;

        Integer[] pageNums = null;
        
        // Resolved before description blocks move sap, so every field in this call shares one base
        // name.
        String fieldName = getFieldName(sap); 
        try{
	        switch (signType)
	        {
	            case 1:
	            	sealImage = seal.getSealInfo().getPicture().getImage();
	            	
	            	if (Integer.parseInt(posPage)<0){
	            	    posPage = String.valueOf(getPosPageByReversedOrder(Integer.parseInt(posPage), totalPage));
	            	}
	            	
	                if ((pageStart = Integer.parseInt(posPage)) > 0){
	                    checkSignPage(new Integer[] {pageStart}, totalPage);
	                    if (null != (area = getSealArea(stp.getReader(), pageStart))){
	                    	if (CollectionUtils.isNotEmpty(description)){
	                    		setVisibleDescriptionInfo(sap, stp);
	                    	}
	                		adapterPageBox(area, stp.getReader(), pageStart);
	                        setVisibleSignature(sap, stp, area, sealImage, pageStart, SignPolicy.Single.val(), DEFAULT_REAL_SIGN_INDEX,fieldName);
	                    } else{
	                        throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
	                    }
	                } else{
	                    throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                }
	                break;
	            case 2:
	                if (null != (sealImage = seal.getSealInfo().getPicture().getImage())){
	                    if (null != (pageNums = GetPageNums(stp.getReader().getNumberOfPages()))){
	                        checkSignPage(pageNums, totalPage);
	                        pageStart = pageNums[0];                        
	                        if (null != (area = getSealArea(stp.getReader(), pageStart))){
	                        	if (CollectionUtils.isNotEmpty(description)){
	                        		setVisibleDescriptionInfo(sap, stp);
	                        	}
	                    		adapterPageBox(area, stp.getReader(), pageStart);
	                            setVisibleSignature(sap, stp, area, sealImage, pageStart, SignPolicy.Multi.val(), DEFAULT_REAL_SIGN_INDEX,fieldName);
	                    		SetSignAppearanceMulti(sap, stp, pageNums, area);
		                    } else{
		                        throw ErrorsDiscriptor.PdfSigningRangeInvalid.e();
		                    }
	                    } else{
	                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                    }
	                } else{
	                    throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
	                }
	                break;
	            case 3:
	                pageNums = GetPageNums(stp.getReader().getNumberOfPages());
	                
	                if (pageNums != null)
	                {
	                    // An empty list or a page past the total throws here, before any
	                    // description or slice is placed.
	                    checkSignPage(pageNums, totalPage);
	                    if (CollectionUtils.isNotEmpty(description)){
                    		setVisibleDescriptionInfo(sap, stp);
                    	}
	                    GetQFSealNum(pageNums.length);
	                    if (qfSealCount > 0 && qfPerSealNum > 0)
	                    {
	                       sealImageList = seal.getSealInfo().getPicture().GetImage(qfPerSealNum);
	                       if (null != sealImageList)
	                       {
	                    	   setEdgeSignature(sap, stp, sealImageList, pageNums, DEFAULT_REAL_SIGN_INDEX, fieldName);
	                       }
	                       else
	                       {
	                           throw ErrorsDiscriptor.PdfSigningImageNotExist.e();
	                       }
	                    }
	                    else{
	                        throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                    }
	                }
	                else
	                {
	                    throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
	                }
	                break;
	            default:
	                break;
	        }
        }finally{
        	// Runs even after an exception. The caller (PdfSignImpl) gives the deferred fields of
        	// every signature their V entry and adds them, once the signature dictionary's
        	// reference is known.
        	setPdfSignatureAttr(sap);
        }
        return 0;
    }

	/**
	 * @brief 替换盖章
	 * @param sap
	 * @param stp
	 * @param signatureName
	 * @return
	 * @throws SuperException
	 * @throws DocumentException
	 */
	public int replaceSignature(PdfSignatureAppearance sap, PdfStamper stp, String signatureName) throws SuperException, DocumentException {
        // Redraws an existing signature field. posPage is only checked for being positive; the
        // page and area come from the field's first widget.
        int totalPage = stp.getReader().getNumberOfPages();
    	Image sealImage = null;
        Rectangle area = null;
        int pageStart = 0;
        try{
            sealImage = seal.getSealInfo().getPicture().getImage();
            	
            if (Integer.parseInt(posPage)<0){
                posPage = String.valueOf(getPosPageByReversedOrder(Integer.parseInt(posPage), totalPage));
            }
            	
            // A non-numeric posPage throws NumberFormatException before the field is looked up.
            if ((pageStart = Integer.parseInt(posPage)) <= 0){
                throw ErrorsDiscriptor.PdfSigningPageInvalid.e();
            } else{
            	AcroFields acroFields = stp.getAcroFields();
            	if(acroFields.getFieldItem(signatureName) == null){
            		throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
            	}
            	// Only the first widget position is used when the field has several.
            	List<AcroFields.FieldPosition> fieldPositions = acroFields.getFieldPositions(signatureName);
            	pageStart = fieldPositions.get(0).page;
            	area = fieldPositions.get(0).position;
            	// sap is bound to the existing field by name, so no new field or rectangle is
            	// created.
            	sap.setVisibleSignature(signatureName);
        		adapterPageBox(area, stp.getReader(), pageStart);
                SetSignAppearance(sap, pageStart,  area,sealImage,SignPolicy.Single.val());
            	// GRAPHIC is forced after SetSignAppearance, replacing whatever mode it chose, so
            	// only the seal image shows.
            	sap.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
                sap.setSignatureGraphic(sealImage);
                sap.getSignatureGraphic().setAbsolutePosition(area.getLeft(), area.getBottom());
            }
        }
        finally{
        	// preClose gives the existing field its signature reference.
        	setPdfSignatureAttr(sap);
        }
        return 0;
    }
    private String getFieldName(PdfSignatureAppearance sap) {
		// An explicit fieldName wins; otherwise the name sap currently carries is used.
		return StringUtil.isNull(fieldName) ? sap.getFieldName() : fieldName;
	}
    
    /**
     * @brief 获取伪印章的域名称
     * @param fieldName
     * @param fieldNameFlag
     * @param pageNum
     * @return
     */
    private String getFalseSealFieldName(String fieldName, String fieldNameFlag, int pageNum){
    	// Plain concatenation, for example "sig" + "_QF_MULTI_" + 3 gives "sig_QF_MULTI_3".
    	return fieldName + fieldNameFlag + pageNum; 
    }    

    /**
     * @brief 描述相关信息
     * @param sap
     * @param stp
     * @throws SuperException
     */
    private void setVisibleDescriptionInfo(PdfSignatureAppearance sap, PdfStamper stp) throws SuperException {
		try {
			// Each description may resolve to several positions, and each position becomes its own
			// field. Any exception, including font or image decoding errors, becomes
			// PdfSigningCreateStampFailed, and the cause is dropped.
			for (SealTextConfig descriptionInfo : description) {
				List<SignPosition> posBeanList = getDescriptionPos(stp, descriptionInfo);
				for (SignPosition posBean : posBeanList) {						
					Rectangle area = getDescriptionArea(descriptionInfo, posBean);
					// A random number from 0 to 9999 in the flag keeps names apart when several
					// descriptions land on the same page.
					String fieldNameFlag="_QF_Attached_"+ new Random().nextInt(10000)+"_";
					if(descriptionInfo.getPosType() == PosType.KEYWORD.getType()){
						fieldNameFlag="_QF_Attached_Key_"+ new Random().nextInt(10000)+"_";
					}
					String fieldName = getFalseSealFieldName(getFieldName(sap), fieldNameFlag, posBean.getPage());	
					if (descriptionInfo.getDescriptionType() == DescriptionType.TEXT.getType()) {
						PdfFormField field = PdfFormField.createSignature(stp.getWriter());
						field.setFlags(PdfAnnotation.FLAGS_PRINT|PdfAnnotation.FLAGS_LOCKED);
						field.setFieldName(fieldName);
						field.setPage(posBean.getPage());
						field.setWidget(area, PdfAnnotation.HIGHLIGHT_NONE);
						// setFlags replaces the earlier value, so text fields end up with only the
						// print flag.
						field.setFlags(PdfAnnotation.FLAGS_PRINT);
						PdfAppearance tp = PdfAppearance.createAppearance(stp.getWriter(), area.getWidth(), area.getHeight());
						//优先使用传入的字体文件，加载失败时回退到内置字体
						Font cnFont=null;					
						BaseFont cnBaseFont=null;
						// The given font file is tried first; a failure is printed, and the
						// built-in STSongStd-Light font is used instead.
						if(!StringUtil.isNull(descriptionInfo.getFontPath())){
							try{
								cnBaseFont = BaseFont.createFont(descriptionInfo.getFontPath().trim(), BaseFont.IDENTITY_H,false);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						if(cnBaseFont==null){
							cnBaseFont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H",false);
						}
						cnFont = new Font(cnBaseFont, descriptionInfo.getFontSize(), Font.NORMAL,null==descriptionInfo.getColor() ? BaseColor.BLACK:descriptionInfo.getColor());
						// The text is drawn left-aligned at (12,2) inside the block, with no
						// rotation.
						ColumnText.showTextAligned(tp,0,new Phrase(descriptionInfo.getDescription(), cnFont),12,2,0);
						field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL,tp);
						addAnnotationToStamper(stp, field, posBean.getPage(),fieldName);
					} else {
						Image image = Image.getInstance(Base64Util.decode(descriptionInfo.getDescription()));
						// With realSign, index 2 routes the image through setVisibleSignature as a
						// deferred look-alike field. Otherwise a field with the image appearance
						// is added at once.
						if(realSign){
							setVisibleSignature(sap, stp, area, image, posBean.getPage(),SignPolicy.Edges.val(),2,fieldName);
						}else{
				            PdfWriter writer    = stp.getWriter();
				            PdfIndirectReference refSig = writer.getPdfIndirectReference();
				            sap.setVisibleSignature(area, posBean.getPage(), null);
				            // Single spaces blank layers 2 and 4, so only the image shows.
				            sap.setLayer2Text(" ");
				            sap.setLayer4Text(" ");
				            sap.setSignatureGraphic(image);
				            sap.getSignatureGraphic().setAbsolutePosition(area.getLeft(), area.getBottom());
				            PdfFormField field = setSignatureFieldForBlackSignature(writer, refSig, sap, area, posBean.getPage(), image,fieldName);				            
				            stp.addAnnotation(field, posBean.getPage());
						}
					}
				}
				
			}
		} catch (Exception e) {
			throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
		}
	}

    private List<SignPosition> getDescriptionPos(PdfStamper stp,SealTextConfig descriptionInfo){
    	// Keyword descriptions (posType 2) get one position per hit, offset by the description's x
    	// and y. Every other type uses its page spec with x and y as given. No hit or an empty
    	// page spec gives an empty list.
    	List<SignPosition> posList = new ArrayList<SignPosition>();
		switch(descriptionInfo.getPosType()){
			case 2:
				String posStr = PosUtil.searchKeyword(stp.getReader(), descriptionInfo.getKeyWord(), false);
		        if(StringUtils.isEmpty(posStr)){
		           break;
		        }
		        String[] pos = posStr.split("\\|");
		        String loc[] = null;
		        for (int i = 0; i < pos.length; i++) {
		        	loc = pos[i].trim().split(",");
		        	if(loc.length>0 && loc.length <=3){
		        		SignPosition posBean = PosUtil.getPos(stp.getReader(), loc, descriptionInfo.getX(), descriptionInfo.getY(), originPageType);
		        		posList.add(posBean);
		    		}
		        }
				break;
			default:
				if (StringUtil.isNull(descriptionInfo.getPage())){
		            break;
		        }
				// A malformed page spec returns null here, the loop then throws, and the caller
				// reports it as PdfSigningCreateStampFailed.
				Integer[] pageNums = GetPageNums(descriptionInfo.getPage(), stp.getReader().getNumberOfPages());
				for (Integer page : pageNums) {
					SignPosition posBean = new SignPosition();
					posBean.setPosY(descriptionInfo.getY());
					posBean.setPosX(descriptionInfo.getX());
					posBean.setPage(page);
					posList.add(posBean);
				}
				break;
		}
		return posList;
	}
    
    /**
     * @brief 检查盖章页面
     * @param pageNums
     * @param pdfTotalPage
     * @throws SuperException 
     */
    private void checkSignPage(Integer[] pageNums,int pdfTotalPage ) throws SuperException{
		// An empty list and any page past the total both throw, with posPage as the message
		// argument.
		if (pageNums.length==0){
			throw ErrorsDiscriptor.PDF_SIGN_PAGE_OUT_OF_TOTAL.e(posPage);
		}
		int len = pageNums.length;
		for (int i = 0; i < len; i++) {
			// The absolute value is compared, so -11 fails on a 10-page file just like 11 does.
			int pageNum = Math.abs(pageNums[i]) ;
			if (pageNum>pdfTotalPage){
				throw ErrorsDiscriptor.PDF_SIGN_PAGE_OUT_OF_TOTAL.e(posPage);
			}
		}
	}

    /**
     * Stays ADBE_PKCS7_DETACHED unless loadSeSeal switches it to TG_SEAL_DETACHED.
     */
    private PdfName subFilter = PdfName.ADBE_PKCS7_DETACHED;
    static final PdfName TG_SEAL_DETACHED = new PdfName("TG.Seal.Detached");
	public void setSignInfoDisPlay(PdfSignatureAppearance sap) {	
		// A smaller dictionary than setPdfSignatureAttr builds: the reason comes straight from
		// sid, and there is no name, no creator and no signDate refresh.
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKMS, subFilter);
		
		dic.setDate(new PdfDate(sap.getSignDate()));
        dic.setReason(sid);
        if (sap.getLocation() != null){
            dic.setLocation(sap.getLocation());
        }
        if (sap.getContact() != null){
            dic.setContact(sap.getContact());
        }
        sap.setCryptoDictionary(dic);
	}
	
	/**
	 * @brief  加载批量信息
	 * @param merge
	 * @return
	 */
	public int loadMergeByXML(Element merge){
		try {
			// Fields are overwritten only when their element has text. A parse failure returns 9
			// and keeps whatever was already set.
			String str =null;

			str = XmlUtil.getElementText(merge, "signCert");
			if (!StringUtil.isNull(str)) {
				this.certB64 = str;
			}

			Element ele =XmlUtil.getElement(merge, "rect");
			str = XmlUtil.getElementText(ele, "x");
			if (!StringUtil.isNull(str)) {
				// x and y are parsed as integers, so "10.5" fails and the method returns 9.
				this.posX = Integer.parseInt(str);
			}
			str = XmlUtil.getElementText(ele, "y");
			if (!StringUtil.isNull(str)) {
				this.posY = Integer.parseInt(str);
			}
			str = XmlUtil.getElementText(ele, "width");
			if (!StringUtil.isNull(str)) {
				this.seal.getSealInfo().getPicture().setWidth((Float.parseFloat(str)));
			}
			str = XmlUtil.getElementText(ele, "height");
			if (!StringUtil.isNull(str)) {
				this.seal.getSealInfo().getPicture().setHeight(Float.parseFloat(str));
			}
			str = XmlUtil.getElementText(merge, "pageNo");
			if (!StringUtil.isNull(str)) {
				this.posPage = str;
			}
			
			str = XmlUtil.getElementText(merge, "fieldName");
			if (!StringUtil.isNull(str)) {
				this.fieldName = str;
			}	
			
			str = XmlUtil.getElementText(merge, "dateTime");
			if (!StringUtil.isNull(str)) {
				this.signDate = str;
			}
			
			str = XmlUtil.getElementText(merge, "signId");
			if (!StringUtil.isNull(str)) {
				this.sid = str;
			}
			
			str = XmlUtil.getElementText(merge, "mergeRange");
			if (!StringUtil.isNull(str)) {
				this.mergeRange = Integer.parseInt(str);
			}
			
			str = XmlUtil.getElementText(merge, "imageContent");
			if (!StringUtil.isNull(str)) {
				this.seal.getSealInfo().getPicture().setData(str);
			}
			
			str = XmlUtil.getElementText(merge, "signContent");
			if (!StringUtil.isNull(str)) {
				this.mergeSignResult = str;
			}
				
			// Merge entries always sign a single page with RSA, whatever was set before.
			this.signType=1;
			this.signatureAlgorithm = "SGD_SHA256_RSA";
			return 0;
		} catch (Exception ex) {
			return 9;
		}
	}

	/**
	 * @brief 将倒序页码（负数）换算为实际页码，最小为第1页
	 * @param posPage
	 * @param totalpage 
	 * @return
	 */
	private int getPosPageByReversedOrder(int posPage, int totalpage) {
		// Counts from the end: -1 with 10 pages gives 10, -3 gives 8, and -12 would give -1, so it
		// is clamped to page 1.
		int realPageNum = totalpage + 1 + posPage;
		if (realPageNum <= 0){
			realPageNum = 1;
		}
		return realPageNum;
	}
	
	/**
	 * @brief 获取Pdf页面的相关信息
	 * @param pdfReader
	 * @param page
	 * @return
	 */
	public Float[] getSignPageBox(PdfReader pdfReader, int page) {
		return PosUtil.getSignPageBox(pdfReader, page);
	}
	
	
	/**
	 * @brief 通过pdfReader解析获取页面中的基本属性，
	 * @param original
	 * @param pdf
	 * @param page
	 */
	private void adapterPageBox(Rectangle original, PdfReader pdf, int page) {
		// Mutates the given rectangle, moving it by the first two entries of the page box; nothing
		// changes when PosUtil returns null.
		Float[] box = getSignPageBox(pdf, page);
		if (null != box) {
			original.setLeft(original.getLeft() + box[0]);
			original.setBottom(original.getBottom() + box[1]);
			original.setRight(original.getRight() + box[0]);
			original.setTop(original.getTop() + box[1]);
		}
	}

	public int getEdgeAdjustType() {
		return edgeAdjustType;
	}

	/**
	 * Read by rotateAdjust: NONE forces rotation 0 before EdgeAdjustEnum makes the final choice.
	 */
	public void setEdgeAdjustType(int edgeAdjustType) {
		this.edgeAdjustType = edgeAdjustType;
	}
		
}
