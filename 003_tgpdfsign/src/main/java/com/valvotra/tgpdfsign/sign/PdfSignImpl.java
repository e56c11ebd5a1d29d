/*
 * Signs PDFs with iText 5 around one reader, stamper and appearance held as instance state, so the
 * calls must come in order. A reader is opened with setReader or setReaderByte and signature info
 * is set. A Create*Stamper method draws the appearances and reserves a hex Contents hole sized
 * from SIGN_RANGE_SIZE. The caller hashes the range stream from GetFileContent*, and AddSignData
 * then fills the hole, optionally adding a time-stamp token to the CMS first. The *TempStamper
 * methods instead write a blank container to a stream, which mergeSignatureIntoTempPDF or
 * mergeSignatureIntoPDF later fill through MakeSignature.signDeferred. GetAllSignature reads
 * existing signatures back as XML, verifying PKCS#7 ones through PdfPKCS7 and GB seal signatures
 * through gbVerifySignedData, and the class also cleans link annotations, renders text images,
 * removes a last revision and chains merges.
 */
package com.valvotra.tgpdfsign.sign;

import com.google.common.collect.Lists;
import com.valvotra.esign.paas.tgpdfsign.sign.ByteArraySignatureContainer;
import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.esign.paas.gm.cert.CertDigestObject;
import com.valvotra.esign.paas.gm.cert.SealCertList;
import com.valvotra.esign.paas.gm.seal.SealProperty;
import com.valvotra.esign.paas.gm.signature.SesSignature;
import com.valvotra.tgpdfsign.enums.TimestampDigestAlgorithms;
import com.valvotra.tgpdfsign.error.ErrorMetaForTgtext;
import com.valvotra.tgpdfsign.error.VerifyResultCode;
import com.valvotra.tgpdfsign.seal.SESeal;
import com.valvotra.tgpdfsign.util.CertUtil;
import com.valvotra.tgpdfsign.util.MyImageRenderListener;
import com.valvotra.tgpdfsign.util.PosUtil;
import com.valvotra.tgpdfsign.util.SignatureReference;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.io.RASInputStream;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PRAcroForm;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSigLockDictionary;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.parser.ContentByteUtils;
import com.itextpdf.text.pdf.parser.PdfContentStreamProcessor;
import com.itextpdf.text.pdf.security.ExternalBlankSignatureContainer;
import com.itextpdf.text.pdf.security.ExternalSignatureContainer;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.PdfPKCS7;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.tgtext.util.SignatureTimeUtil;
import com.valvotra.tgtext.util.XmlUtil;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Base64;

/**
 * Keeps per-document state (reader, stp, sap, output, signInfo, pendingFields) across calls, so
 * one instance serves one signing flow at a time, while the static SIGN_RANGE_SIZE is shared by
 * every instance.
 */
public class PdfSignImpl {
	/**
	 * 签名hash区域的预留空间大小
	 * 
	 */
	private static int SIGN_RANGE_SIZE = 6000;

	/**
	 * Both setReader overloads and both setReaderByte overloads close the previous reader before
	 * replacing it; cleanLinkAnnots and DeleteSignature also replace it, and AddSignData closes it
	 * when done.
	 */
	private PdfReader reader;
	/**
	 * In-memory target of the stamper for the CreateSignStamper, createMulSignStamperImg,
	 * CreateSignStamperImg, replaceSignature and mergePdf flows; GetOutputB64 and GetOutputByte
	 * read it after AddSignData has closed the appearance.
	 */
	private ByteArrayOutputStream output;
	private PdfSignatureAppearance sap;

	private PdfStamper stp;
	/**
	 * The single Signature used by the single-seal flows and by AddSignData to record the result;
	 * setSignatureInfoList points it at the list's first entry.
	 */
	private Signature signInfo;
	/**
	 * Iterated in order by createMulSignStamperImg and createMulSignTempStamper;
	 * setGbSignatureInfo appends to it.
	 */
	private List<Signature> signatureList = new ArrayList<Signature>();
	private String fieldName;
	/**
	 * Passed to every PdfReader opened by setReader(String), setReaderByte and the cleanLinkAnnots
	 * reopen; the other readers in this class are opened without it.
	 */
	private byte[] ownerPassword;
	private boolean cleanLinkAnnotFlag = false;
	/**
	 * Read by setLock(PdfSignatureAppearance) when each stamper is prepared.
	 */
	private boolean lock = false;
	/**
	 * The proxy settings are used only by time-stamp requests that carry no credentials; see
	 * GetTimestamp.
	 */
	private String proxyIp;
	private int proxyPort;
	private String proxyUsername;
	private String proxyPassword;

	public void setConnectOut(int connectOut) {
		this.connectOut = connectOut;
	}

	/**
	 * Handed unchanged to every time-stamp request GetTimestamp makes.
	 */
	private int connectOut = 1000;

	private OutputStream os;

	/**
	 * Seal fields waiting for the signature reference; see addPendingFields.
	 */
	private List<TGPdfFormField> pendingFields;

	/**
	 * Changes the size for all instances because the field is static: setContent pads results to
	 * this many bytes and the Contents hole holds twice that plus two characters, so the value
	 * must not change between reserving a hole and filling it.
	 */
	public static void setSignRangeSize(int signRangeSize) {
		SIGN_RANGE_SIZE = signRangeSize;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(PdfSignImpl.class);
	
	/**
     * 可以操作的最大页数
     *  
     */
    private static final int LIMIT_TOTAL_PAGE = 1000;
	
	/**
	 * 默认签名索引号
	 *  
	 */
	private static final int DEFAULT_SIGN_INDEX = 1;

	/**
	 * QFFLAG is only looked for by isQfSign; QFFLAG_EXE marks auxiliary fields that
	 * GetAllSignature skips and GetSignName strips to reach the main signature name.
	 */
	private static final String QFFLAG = "_QF_EDGES_";// 手绘签名

	private static final String QFFLAG_EXE = "_QF_";


	/**
	 * 构造函数
	 * 
	 */
	public PdfSignImpl() {

	}

	/**
	 * 构造函数
	 * 
	 * @param ownerPassword
	 */
	public PdfSignImpl(byte[] ownerPassword) {
		this.ownerPassword = ownerPassword;
	}

	/**
	 * 返回签名文档的reader
	 * 
	 * @return PdfReader
	 */
	public PdfReader getPdfReader() {
		return reader;
	}

	public void setCleanLinkAnnotFlag(boolean cleanLinkAnnotFlag) {

		this.cleanLinkAnnotFlag = cleanLinkAnnotFlag;
	}

	/**
	 * 设置签完后是否为锁定PDF
	 * 
	 * @param lock
	 *            true：锁定 false:不锁定
	 */
	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void setProxy(String proxyIp, int proxyPort) {
		this.proxyIp = proxyIp;
		this.proxyPort = proxyPort;
	}

	public void setProxy(String proxyIp, int proxyPort, String proxyUsername,
			String proxyPassword) {
		this.proxyIp = proxyIp;
		this.proxyPort = proxyPort;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * 返回签名信息
	 * 
	 * @return Signature
	 */
	public Signature getSignInfo() {
		return signInfo;
	}

	public ByteArrayOutputStream getOutput() {
		return output;
	}

	/**
	 * 返回签名域名称
	 * 
	 * @return String
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 释放资源
	 * 
	 */
	public void closePDF() {
		// Closes the stamper, then its buffer, then the reader inside one try, so the first
		// failure is logged and the closes after it are skipped.
		try {
			if (null != stp) {
				stp.close();
			}
			if (output != null) {
				output.close();
			}
			if (null != reader) {
				reader.close();
			}
		} catch (Exception ex) {
			LOGGER.error("close pdf failed.", ex);
		}
	}

	/**
	 * 打开原始PDF文档，生成Reader
	 * 
	 * @param srcFile
	 *            电子签名文件的路径
	 * @param srcPwd
	 *            文档打开密码
	 * @return int 错误码
	 */
	public int setReader(String srcFile,String srcPwd) {
		try {
			
			// Returns 1002 for an empty path and 1036 for any failure to open; a null srcPwd fails
			// in getBytes inside the try and is also reported as 1036, and this overload ignores
			// ownerPassword.
			if(com.valvotra.tgtext.util.StringUtil.isNull(srcFile)){
				return 1002;
			}
			
			if(null != reader){
				reader.close();
			}
			reader = new PdfReader(srcFile,srcPwd.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("open pdf failed.", e);
			return 1036;
		}
		return 0;	
	}
	/**
	 * 打开原始PDF文档，生成Reader
	 * 
	 * @param srcFile
	 *            PDF文件路径
	 * @return int 错误码
	 */
	public int setReader(String srcFile) {
		try {			
			if(com.valvotra.tgtext.util.StringUtil.isNull(srcFile)){
				return 1002;
			}
			
			if(null != reader){
				reader.close();
			}
			// Only IOException is turned into 1036 here; a runtime exception from PdfReader leaves
			// the method.
			reader = new PdfReader(srcFile, ownerPassword);
		} catch (IOException e) {
			LOGGER.error("open pdf failed.", e);
			return 1036;
		}
		return 0;
	}

	/**
	 * <br/>
	 * 功能描述：将Base64编码PDF初始化Reader对象
	 * 
	 * @param srcByteB64
	 *            Base64编码PDF内容
	 * @return 0：使用 SetSignatureInfo 函数设置签名信息
	 */
	public int setReaderByte(String srcByteB64) {
		try {
			if (null == srcByteB64 || srcByteB64.equals("")) {
				return 1002;
			}
			
			if(null != reader){
				reader.close();
			}
			// A failure to decode or parse returns 4001, not the 1036 the path overloads use.
			reader = new PdfReader(Base64Util.decode(srcByteB64), ownerPassword);
		} catch (Exception ex) {

			LOGGER.error("open pdf failed.", ex);
			return 4001;
		}
		return 0;
	}

	/**
	 * <br/>
	 * 功能描述：将PDF内容初始化Reader对象
	 * 
	 * @param filebyte
	 *            PDF内容
	 * @return 0：使用 SetSignatureInfo 函数设置签名信息
	 */
	public int setReaderByte(byte[] filebyte) {
		try {
			if (null == filebyte) {
				return 1002;
			}
			
			if(null != reader){
				reader.close();
			}
			reader = new PdfReader(filebyte, ownerPassword);
		} catch (Exception ex) {

			LOGGER.error("open pdf failed.", ex);
			return 4001;
		}
		return 0;
	}
	/**
	 * 填充签名相关信息，初始化签名对象
	 * 
	 * @param xmlInfo
	 *            签名信息json对象转 xml字符串, <signature></signature>
	 * @return 错误码【0成功】
	 */
	public int SetSignatureInfo(String xmlInfo) throws SuperException {
		if (null == xmlInfo || xmlInfo.equals("")) {
			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}
		
		// An existing signInfo is reused and reloaded from the XML, so a Signature set earlier
		// through the object overload is changed in place; a positive LoadByXML result counts as
		// invalid input.
		if (null == signInfo) {
			signInfo = new Signature();
		}
		if (signInfo.LoadByXML(xmlInfo) > 0) {
			LOGGER.error("load xml from xmlinfo failed.");
			throw ErrorsDiscriptor.PdfSigningInfoInvalid.e();
		}
		return 0;
	}
	/**
	 * 设置国标印章签名信息
	 * @param seSeal seSeal
	 * @param signature 签名对象，为null时新建
	 * @throws SuperException
	 */
	public int setGbSignatureInfo(String seSeal, Signature signature) throws SuperException {
		if (StringUtils.isEmpty(seSeal)) {
			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}
		
		if (null == signature){
			signInfo = new Signature();
		}
		else{
			signInfo = signature;
		}
		if (signInfo.loadSeSeal(seSeal) > 0) {
			LOGGER.error("load xml from xmlinfo failed.");
			throw ErrorsDiscriptor.PdfSigningInfoInvalid.e();
		}
		// Each successful call appends, so repeated calls build the list the multi-seal methods
		// iterate, while signInfo points at the latest entry, not the list's first.
		signatureList.add(signInfo);
		return 0;
	}

	private void cleanLinkAnnots(boolean cleanLinkAnnotFlag) {
		if (!cleanLinkAnnotFlag)
			return;
		PdfStamper pdfStamper = null;
		ByteArrayOutputStream outputStream = null;
		try {

			// Documents that already carry signatures are left alone: the stamper below is not in
			// append mode and rewrites the whole file, which would change bytes that existing
			// signatures cover.
			if (CollectionUtils.isNotEmpty(reader.getAcroFields()
					.getSignatureNames())) {
				return;
			}
			// 当pdf页数达到1000页时不删除跳转链接
			if (reader.getNumberOfPages() >= LIMIT_TOTAL_PAGE)
				return;
			// On success the reader is replaced by one opened from the cleaned bytes with
			// ownerPassword; any failure is only logged, and signing goes on with whatever reader
			// is left.
			outputStream = new ByteArrayOutputStream();
			pdfStamper = new PdfStamper(reader, outputStream);
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				removeLinkAnnots(reader, i);
			}
			pdfStamper.close();
			pdfStamper = null;
			reader.close();
			reader = new PdfReader(outputStream.toByteArray(), ownerPassword);
		} catch (Exception e) {
			LOGGER.error("clearLinkAnnots error:", e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					LOGGER.error("close stream error:", e);
				}
			}
			if (pdfStamper != null) {
				try {
					pdfStamper.close();
				} catch (Exception e) {
					LOGGER.error("close pdf error:", e);
				}
			}
		}
	}

	/**
	 * Drops the link annotations of one page.
	 */
	private static void removeLinkAnnots(PdfReader reader, int page) {
		PdfArray annots = reader.getPageN(page).getAsArray(PdfName.ANNOTS);
		if (null == annots) {
			return;
		}
		// Walks backwards so that removing an entry never shifts an index still to be visited.
		for (int i = annots.size() - 1; i >= 0; i--) {
			PdfDictionary annot = annots.getAsDict(i);
			if (null != annot && PdfName.LINK.equals(annot.getAsName(PdfName.SUBTYPE))) {
				annots.remove(i);
			}
		}
	}

	/**
	 * 删除链接
	 * 
	 * @param srcFile
	 * @param desFile
	 * @return 0 成功 1 有签名，无法删除 -1 删除失败
	 */
	public int clearLinkAnnots(String srcFile, String desFile) {
		PdfReader reader = null;
		PdfStamper stamper = null;
		try {
			// Uses a local reader without ownerPassword instead of the field; desFile is opened by
			// the stamper before the signature check and written when the stamper closes in
			// finally, also on the return of 1.
			reader = new PdfReader(srcFile);
			stamper = new PdfStamper(reader, new FileOutputStream(desFile));
			if (CollectionUtils.isNotEmpty(reader.getAcroFields()
					.getSignatureNames())) {
				return 1;
			}
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				removeLinkAnnots(reader, i);
			}
			return 0;
		} catch (Exception e) {
			LOGGER.error("clearLinkAnnots error:", e);
		} finally {
			if (stamper != null) {
				try {
					stamper.close();
				} catch (Exception e) {
					LOGGER.error("close pdf error:", e);
				}
			}
			if (reader != null) {
				reader.close();
			}
		}
		return -1;
	}

	/**
	 * 填充签名相关信息，初始化签名对象
	 * 
	 * @param signature
	 * @throws SuperException
	 */
	public void SetSignatureInfo(Signature signature) throws SuperException {

		if (null == signature) {
			LOGGER.error("signature is null or width is invalid");
			throw ErrorsDiscriptor.PdfSigningInfoInvalid.e();
		} else {
			signInfo = signature;
		}
	}

	/**
	 * 填充签名相关信息，初始化多个签名对象
	 * 
	 * @param signatureList
	 * @throws SuperException
	 */
	public void setSignatureInfoList(List<Signature> signatureList)
			throws SuperException {
		if (CollectionUtils.isEmpty(signatureList)) {
			LOGGER.error("signature is null or width is invalid");
			throw ErrorsDiscriptor.PdfSigningInfoInvalid.e();
		} else {
			this.signatureList = signatureList;
			// DEFAULT_SIGN_INDEX is 1-based, so index 0 of the list becomes signInfo; the caller's
			// list object itself is stored.
			signInfo = signatureList.get(DEFAULT_SIGN_INDEX - 1);
		}
	}

	/**
	 * 搜索结定关键字的定位
	 * 
	 * @param keyword
	 *            查询关键字
	 * @return String xml字符串
	 */
	public String SearchKeyword(String keyword) {
		return PosUtil.searchKeyword(reader, keyword, true);
	}

	/**
	 * 搜索结定关键字的定位
	 * 
	 * @param keyword
	 *            查询关键字
	 * @param pagesStr
	 *            查询范围
	 * @return String xml字符串
	 */
	public String searchKeyword(String keyword, String pagesStr) {
		return PosUtil.searchKeyword(reader, keyword, pagesStr);
	}

	/**
	 * 搜索结定关键字的定位，不关闭文本
	 * 
	 * @param keyword
	 *            关键字
	 * @return String 结果
	 */
	public String SearchKeywordNoclose(String keyword) {
		return PosUtil.searchKeyword(reader, keyword, false);
	}

	private StringBuffer checkKeyWordPos(StringBuffer pos) {
		if (com.valvotra.tgtext.util.StringUtil
				.isNull(pos.toString())) {
			return pos;
		}
		// Removes repeated '|'-separated entries, keeping first occurrences in order: "a|b|a"
		// gives "a|b". Empty input or a single entry returns the same buffer.
		String[] posArray = pos.toString().split("[|]");
		if (posArray.length == 1) {
			return pos;
		}
		StringBuffer result = new StringBuffer();
		List<String> list = Lists.newArrayList();
		for (int i = 0; i < posArray.length; i++) {
			if (!list.contains(posArray[i])) {
				list.add(posArray[i]);
				if (result.length() > 0)
					result.append("|");
				result.append(posArray[i]);
			}
		}
		return result;
	}

	/**
	 * 获取pdf页面大小
	 * 
	 * @param page
	 *            页码
	 * @return 矩形
	 */
	public Rectangle getPage(int page) {
		return reader.getPageSize(page);
	}

	/**
	 * 生成签名预留区(单图章)
	 * 
	 * @return 0: 成功，非0: 失败
	 * @throws SuperException
	 *             异常
	 */
	public int CreateSignStamper() throws SuperException {

		if (null == signInfo) {
			LOGGER.error("sign info is null");
			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}
		try {

			cleanLinkAnnots(cleanLinkAnnotFlag);

			if (null != output) {
				output.close();
			}
			// Append mode, an incremental update that leaves earlier signed bytes untouched, is
			// used only when the reader did not have to rebuild its cross-reference; a rebuilt
			// file is written out as a full copy.
			boolean isAppend = !reader.isRebuilt();
			output = new ByteArrayOutputStream();
			stp = PdfStamper.createSignature(reader, output, '\0', null, isAppend);

			sap = stp.getSignatureAppearance();
			setLock(sap);
			fieldName = sap.getFieldName();
			int retcode = 0;
			// pendingFields takes the list object from getTgPdfFormFieldList before drawing;
			// preClose in finally hands whatever that list then holds to addPendingFields, also
			// when a positive retcode is returned.
			pendingFields = signInfo.getTgPdfFormFieldList();
			if ((retcode = signInfo.CreateSignStamper(sap, stp)) > 0) {
				return retcode;
			}

		} catch (Exception ex) {
			if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				LOGGER.error("create sign stramper failed.", ex);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
			}
		} finally {
			// Runs on every exit, so the hole is reserved even after a non-zero return; an
			// exception thrown by preClose replaces any exception from the try block.
			preClose();
		}
		return 0;
	}

	private void preClose() throws SuperException {
		if (null != sap) {
			HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
			// The hole is counted in written characters: each byte becomes two hex digits and the
			// string is wrapped in angle brackets, so N bytes need N*2+2; setContent writes
			// exactly SIGN_RANGE_SIZE bytes to match.
			exc.put(PdfName.CONTENTS, SIGN_RANGE_SIZE * 2 + 2);
			// 初始化预留区域
			try {
				addPendingFields();
				sap.preClose(exc);
			} catch (Exception e) {
				LOGGER.error("sap preClose failed .", e);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();			}
		}
	}

	/**
	 * Adds the deferred seal fields (other pages, edge slices, descriptions) to the stamper, each
	 * pointing at the reference that preClose gives the signature dictionary. Runs right before
	 * the appearance is pre-closed; nothing may take a writer reference in between.
	 */
	private void addPendingFields() throws IOException {
		List<TGPdfFormField> fields = pendingFields;
		// Taking and nulling the list first makes a second call do nothing, so preClose in a
		// finally block cannot add fields that a TempStamper method or mergePdf has already added.
		pendingFields = null;
		if (null == sap || sap.isPreClosed() || CollectionUtils.isEmpty(fields)) {
			return;
		}
		PdfIndirectReference refSig = SignatureReference.next(stp.getWriter(), fields);
		Signature.addRefSignIntoFields(refSig, stp, fields);
		fields.clear();
	}

	/**
	 * A locked document allows no changes after this signature (the field lock's permission 1).
	 */
	private void setLock(PdfSignatureAppearance sap) {
		if (this.lock) {
			sap.setFieldLockDict(new PdfSigLockDictionary(
					PdfSigLockDictionary.LockPermissions.NO_CHANGES_ALLOWED));
		}
	}

	/**
	 * The name after the given one ("Signature2" after "Signature1") that no field of the
	 * document has yet.
	 */
	private String getNewSigName(String name) {
		AcroFields af = stp.getAcroFields();
		// Splits off trailing digits: "Signature9" gives base "Signature" and index 9, first
		// trying "Signature10"; a name without digits, such as "Sig", starts at index 1 and tries
		// "Sig2". The loop keeps counting while the stamper's AcroFields already knows the
		// candidate.
		String base = name.replaceAll("[0-9]+$", "");
		String digits = name.substring(base.length());
		int index = digits.isEmpty() ? 1 : Integer.parseInt(digits);
		String next;
		do {
			next = base + (++index);
		} while (null != af.getFieldItem(next));
		return next;
	}

	/**
	 * <br/>
	 * 功能描述：色块和印章的方式实现
	 * 
	 * @return
	 * @throws SuperException
	 *             异常
	 */
	public int createMulSignStamperImg() throws SuperException {
		if (CollectionUtils.isEmpty(signatureList)) {
			LOGGER.error("sign size is null");
			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}
		List<TGPdfFormField> pdfFormFieldList = new ArrayList<TGPdfFormField>();
		try {
			// 删除链接
			cleanLinkAnnots(cleanLinkAnnotFlag);

			if (null != output) {
				output.close();
			}

			output = new ByteArrayOutputStream();

			boolean isAppend = !reader.isRebuilt();
			stp = PdfStamper.createSignature(reader, output, '\0', null,
					isAppend);
			sap = stp.getSignatureAppearance();
			// 第一顺位的签名
			int index = DEFAULT_SIGN_INDEX;
			int retcode = 0;
			String fieldName = sap.getFieldName();
			this.fieldName = sap.getFieldName();
			Image firstSealImage = null;
			Rectangle firstSealArea = null;
			int firstSealPage = 0;
			for (Signature signature : signatureList) {

				// Each signature gets its own field name: the stamper's default first, then
				// getNewSigName's successors, while this.fieldName keeps the first name.
				signature.setFieldName(fieldName);
				if ((retcode = signature.createNewSignStamperImg(sap, stp,
						index)) > 0) {

					// A missing-key code is turned into its exception; any other positive code is
					// returned, and preClose in finally still reserves the hole.
					if (retcode == ErrorsDiscriptor.KeyNotExist.code()) {
						throw ErrorsDiscriptor.KeyNotExist.e();
					}

					return retcode;
				}
				if (index == DEFAULT_SIGN_INDEX) {
					firstSealImage = sap.getSignatureGraphic();
					firstSealArea = sap.getPageRect();
					firstSealPage = sap.getPage();
				}
				pdfFormFieldList.addAll(signature.getTgPdfFormFieldList());
				fieldName = getNewSigName(fieldName);
				index++;
			}
			// Every collected form field is given the same signature reference when the Contents
			// hole is reserved (addPendingFields). All drawn fields therefore point at the same
			// signature dictionary, and a single signature value covers them all.
			pendingFields = pdfFormFieldList;
			// 第一顺位签名
			sap.setVisibleSignature(firstSealArea, firstSealPage, this.fieldName);
			// After the loop sap can hold the last signature's drawing, so the first signature's
			// area, page and graphic are applied again under the first field name before the hole
			// is reserved.
			signatureList.get(DEFAULT_SIGN_INDEX - 1).SetSignAppearance(
					sap,
					firstSealPage,
					firstSealArea,
					firstSealImage,
					signatureList.get(DEFAULT_SIGN_INDEX - 1).getSignType());
			setLock(sap);

		} catch (Exception ex) {
			// A wrong document password surfaces from the stamper as BadPasswordException and gets
			// its own error; SuperExceptions pass through unchanged and anything else becomes a
			// stamp failure.
			if (ex instanceof BadPasswordException) {
				throw ErrorsDiscriptor.PDF_PASSWORD_UNMATCHED.e();			} 
			else if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				LOGGER.error("create sign stramper failed.", ex);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
			}

		} finally {
			preClose();
		}
		return 0;
	}

	/**
	 * 生成签名印章
	 * 
	 * @return 错误代码
	 * @throws SuperException
	 *             异常
	 */
	public int CreateSignStamperImg() throws SuperException {
		if (null == signInfo) {
			LOGGER.error("sign info is null");

			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}
		try {
			cleanLinkAnnots(cleanLinkAnnotFlag);

			if (null != output) {
				output.close();

			}
			output = new ByteArrayOutputStream();
			// Same flow as CreateSignStamper, but the seal is drawn by CreateSignStamperImg and a
			// bad password gets its own error.
			boolean isAppend = !reader.isRebuilt();

			stp = PdfStamper.createSignature(reader, output, '\0', null,
					isAppend);
			sap = stp.getSignatureAppearance();
			setLock(sap);
			fieldName = sap.getFieldName();
			int retcode = 0;
			pendingFields = signInfo.getTgPdfFormFieldList();
			if ((retcode = signInfo.CreateSignStamperImg(sap, stp)) > 0) {
				return retcode;

			}
		} catch (Exception ex) {

			if (ex instanceof BadPasswordException) {
				throw ErrorsDiscriptor.PDF_PASSWORD_UNMATCHED.e();			} 
			else if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				LOGGER.error("create sign stramper failed.", ex);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
			}
		} finally {
			preClose();
		}
		return 0;
	}

	/**
	 * 替换签名
	 * 
	 * @return 错误码
	 * @throws SuperException
	 *             异常
	 */
	public int replaceSignature(String signatureName) throws SuperException {
		if (null == signInfo) {
			LOGGER.error("sign info is null");
			throw ErrorMetaForTgtext.PdfSignNotExist.e();
		}
		try {
			if (null != output) {
				output.close();
			}
			output = new ByteArrayOutputStream();
			boolean isAppend = !reader.isRebuilt();

			stp = PdfStamper.createSignature(reader, output, '\0', null,
					isAppend);
			sap = stp.getSignatureAppearance();
			int retcode = 0;
			// No link cleaning and no reset of pendingFields happen on this path; the lock is
			// applied only after the replacement succeeds.
			if ((retcode = signInfo.replaceSignature(sap, stp, signatureName)) > 0) {
				return retcode;
			}
			setLock(sap);
		} catch (Exception ex) {
			if (ex instanceof BadPasswordException) {
				throw ErrorsDiscriptor.PDF_PASSWORD_UNMATCHED.e();			}
			else if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				LOGGER.error("create sign stramper failed.", ex);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
			}
		} finally {
			preClose();
		}
		return 0;
	}

	/**
	 * 生成带有签名占位区的临时pdf
	 * 
	 * @param despath
	 *            输出文件路径
	 * @return 0: 成功，非0: 失败
	 * @throws SuperException
	 *             异常
	 */
	public int CreateSignTempStamper(String despath) throws SuperException {

		// SHA-256 leads to the detached subfilter, since only the exact string "SHA-1" selects the
		// SHA-1 subfilter.
		return CreateSignTempStamper(despath, "SHA-256");
	}

	public int CreateSignTempStamper(String despath, String digestAlg)
			throws SuperException {
		OutputStream os = null;
		try {
			// The overload writes into this file stream, which finally closes; a path that cannot
			// be opened becomes SavePdfError.
			os = new FileOutputStream(despath);
			return CreateSignTempStamper(os, digestAlg);
		} catch (FileNotFoundException e) {
			LOGGER.warn("CreateSignTempStamper save file error :{}", e);
			throw ErrorMetaForTgtext.SavePdfError.e();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					LOGGER.warn("close stream failed when createMulSignTempStamper:{}", e);
				}
			}
		}
	}

	/**
	 * 生成带有签名占位区的临时pdf
	 * 
	 * @param os
	 *            输出的流
	 * @return 0: 成功，非0: 失败
	 * @throws SuperException
	 *             异常
	 */
	public int CreateSignTempStamper(OutputStream os, String digestAlg)
			throws SuperException {
		if (null == signInfo) {
			LOGGER.error("sign info is null");

			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}

		try {
			// 删除链接
			cleanLinkAnnots(cleanLinkAnnotFlag);

			// Append mode is forced whatever isRebuilt says, and the stamper writes straight to
			// the caller's stream; output is not touched, so GetOutput* return nothing from this
			// flow.
			stp = PdfStamper.createSignature(reader, os, '\0', null, true);

			sap = stp.getSignatureAppearance();

			fieldName = sap.getFieldName();
			int retcode = 0;
			pendingFields = signInfo.getTgPdfFormFieldList();
			if ((retcode = signInfo.CreateSignStamperImg(sap, stp)) > 0) {
				return retcode;

			}

			ExternalSignatureContainer external = null;
			// The comparison is exact and case-sensitive: "SHA-1" gives the SHA-1 subfilter, while
			// null, "SHA-256" or "sha1" give the detached one.
			if (com.valvotra.tgtext.util.StringUtil.isNull(digestAlg)
					|| !digestAlg.equals("SHA-1")) {
				external = new ExternalBlankSignatureContainer(
						PdfName.ADOBE_PPKMS, PdfName.ADBE_PKCS7_DETACHED);
			} else {
				external = new ExternalBlankSignatureContainer(
						PdfName.ADOBE_PPKMS, PdfName.ADBE_PKCS7_SHA1);
			}
			setLock(sap);
			// The fields must be in place before signExternalContainer, which pre-closes and
			// closes the appearance itself, reserving SIGN_RANGE_SIZE bytes and writing a blank
			// container into them.
			addPendingFields();
			MakeSignature.signExternalContainer(sap, external, SIGN_RANGE_SIZE);

		} catch (Exception ex) {
			// preClose runs only on failure here; on success signExternalContainer has already
			// finished the appearance.
			preClose();
			if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				LOGGER.error("create sign stramper failed.", ex);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
			}
		}
		return 0;
	}

	/**
	 * 生成带有签名占位区的临时pdf(多个签名)
	 * 
	 * @param despath
	 *            输出文件的路径
	 * @return 0: 成功，非0: 失败
	 * @throws SuperException
	 *             异常
	 */
	public int createMulSignTempStamper(String despath, String digestAlg)
			throws SuperException {
		OutputStream os = null;
		try {
			os = new FileOutputStream(despath);
			return createMulSignTempStamper(os, digestAlg);
		} catch (FileNotFoundException e) {
			LOGGER.warn("createMulSignTempStamper save file error :{}", e);
			throw ErrorMetaForTgtext.SavePdfError.e();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					LOGGER.warn("close stream failed when createMulSignTempStamper:{}", e);
				}
			}
		}
	}

	/**
	 * 
	 * 生成带有签名占位区的临时pdf(多个签名)
	 * 
	 * @param os
	 *            输出流
	 * @return 错误码
	 * @throws SuperException
	 *             异常
	 */
	public int createMulSignTempStamper(OutputStream os, String digestAlg)
			throws SuperException {
		if (CollectionUtils.isEmpty(signatureList)) {
			LOGGER.error("sign info is null");
			throw ErrorsDiscriptor.PdfSigningInfoEmpty.e();
		}
		List<TGPdfFormField> pdfFormFieldList = new ArrayList<TGPdfFormField>();
		try {
			// 删除链接
			cleanLinkAnnots(cleanLinkAnnotFlag);
			stp = PdfStamper.createSignature(reader, os, '\0', null, true);

			sap = stp.getSignatureAppearance();
			this.fieldName = sap.getFieldName();
			int retcode = 0;

			int index = DEFAULT_SIGN_INDEX;
			Image firstSealImage = null;
			Rectangle firstSealArea = null;
			int firstSealPage = 0;
			String fieldName = sap.getFieldName();
			for (Signature signature : signatureList) {
				signature.setFieldName(fieldName);
				if ((retcode = signature.createNewSignStamperImg(sap, stp,
						index)) > 0) {

					if (retcode == ErrorsDiscriptor.KeyNotExist.code()) {
						throw ErrorsDiscriptor.KeyNotExist.e();
					}

					return retcode;
				}
				// Fields from every signature are gathered into one list, so all seals end up
				// pointing at the same signature dictionary.
				pdfFormFieldList.addAll(signature.getTgPdfFormFieldList());
				if (index == DEFAULT_SIGN_INDEX) {
					firstSealImage = sap.getSignatureGraphic();
					firstSealArea = sap.getPageRect();
					firstSealPage = sap.getPage();
				}
				fieldName = getNewSigName(fieldName);
				index++;
			}
			// The fields get the signature dictionary's reference and are added when the
			// Contents hole is reserved (addPendingFields).
			pendingFields = pdfFormFieldList;
			// 第一顺位签名
			sap.setVisibleSignature(firstSealArea, firstSealPage, this.fieldName);
			signatureList.get(DEFAULT_SIGN_INDEX - 1).SetSignAppearance(
					sap,
					firstSealPage,
					firstSealArea,
					firstSealImage,
					signatureList.get(DEFAULT_SIGN_INDEX - 1).getSignType());

			// Same subfilter choice as the single-seal method: only an exact "SHA-1" selects the
			// SHA-1 subfilter.
			ExternalSignatureContainer external = null;
			if (com.valvotra.tgtext.util.StringUtil.isNull(digestAlg)
					|| !digestAlg.equals("SHA-1")) {
				external = new ExternalBlankSignatureContainer(
						PdfName.ADOBE_PPKMS, PdfName.ADBE_PKCS7_DETACHED);
			} else {
				external = new ExternalBlankSignatureContainer(
						PdfName.ADOBE_PPKMS, PdfName.ADBE_PKCS7_SHA1);
			}
			setLock(sap);
			addPendingFields();
			MakeSignature.signExternalContainer(sap, external, SIGN_RANGE_SIZE);

		} catch (Exception ex) {
			preClose();
			if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				LOGGER.error("create sign stramper failed.", ex);
				throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e();
			}
		}
		return 0;
	}

	/**
	 * 添加签名或时间戳数据，并关闭PDF
	 * 
	 * @param signResultB64
	 *            签名结果
	 * @param hashB64
	 *            签名hash
	 * @return 0 成功，非0:错误码
	 * @throws SuperException
	 */
	public int AddSignData(String signResultB64, String hashB64)
			throws SuperException {
		// The public overloads all pass mergePDF as false, so the result and hash are recorded on
		// signInfo.
		return AddSignData(signResultB64, hashB64, false, null);
	}

	public int AddSignData(String signResultB64, String hashB64, String timestampUrl)
			throws SuperException {
		return AddSignData(signResultB64, hashB64, false, timestampUrl);
	}

	public int AddSignData(String signResultB64, String hashB64, String timestampUrl,
			List<String> bkTimestampUrls) throws SuperException {
		return AddSignData(signResultB64, hashB64, false, timestampUrl,
				bkTimestampUrls);
	}

	private int AddSignData(String signResultB64, String hashB64,
			boolean mergePDF, String timestampUrl) throws SuperException {
		return AddSignData(signResultB64, hashB64, mergePDF, timestampUrl, null);
	}

	private int AddSignData(String signResultB64, String hashB64,
			boolean mergePDF, String timestampUrl, List<String> bkTimestampUrls)
			throws SuperException {
		try {
			byte[] signResult = Base64Util.decode(signResultB64);
			if (null != timestampUrl) {
				signResult = addTimeStamp(signResult, timestampUrl,
						bkTimestampUrls);
			}
			// setContent pads the container to SIGN_RANGE_SIZE bytes, and sap.close writes it into
			// the reserved hole, completing the document in output.
			PdfDictionary dic = setContent(signResult);
			sap.close(dic);
			if (!mergePDF) {
				// Merge rounds from mergePdf leave signInfo's stored result alone; otherwise the
				// base64 input as given is recorded, not the time-stamped container.
				signInfo.setSignResult(signResultB64);
				signInfo.setHashB64(hashB64);
			}
		} catch (Exception ex) {
			LOGGER.warn("merge signature or add timestamp failed.", ex);
			if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				throw ErrorsDiscriptor.PdfSigningMergeFailed.e(ex);
			}

		} finally {
			// The reader is closed on every exit, so another signing run needs a new setReader or
			// setReaderByte first.
			if (null != reader) {
				reader.close();
			}
		}
		return 0;
	}

	public int addSignData(String signResultB64, String hashB64, boolean mergePDF)
			throws SuperException {

		try {
			byte[] signResult = Base64Util.decode(signResultB64);
			PdfDictionary dic = setContent(signResult);
			// Same as the private AddSignData without any time-stamp; a true mergePDF leaves
			// signInfo's stored result and hash unchanged.
			sap.close(dic);
			if (!mergePDF) {
				signInfo.setSignResult(signResultB64);
				signInfo.setHashB64(hashB64);
			}
		} catch (Exception ex) {
			LOGGER.warn("merge signature or add timestamp failed.", ex);
			if (ex instanceof SuperException) {
				throw (SuperException) ex;
			} else {
				throw ErrorsDiscriptor.PdfSigningMergeFailed.e(ex);
			}
		} finally {
			if (null != reader) {
				reader.close();
			}
		}
		return 0;
	}

	private byte[] addTimeStamp(byte[] signResult, String timestampUrl,
			List<String> bkTimestampUrls) throws TSPException, CMSException,
			IOException, SuperException {
		CMSSignedData sd = new CMSSignedData(signResult);
		SignerInformationStore signers = sd.getSignerInfos();
		// Only the first signer is read, and the rebuilt store holds just that signer, so any
		// further signers do not reach the output.
		SignerInformation signer = signers.getSigners()
				.iterator().next();
		String issuer = signer.getSID().getIssuer().toString();
		// Works on a copy because getRealTimestampUrl may rewrite the list, and the caller's list
		// must stay as it was.
		bkTimestampUrls = null == bkTimestampUrls ? null : new ArrayList<String>(bkTimestampUrls);
		timestampUrl = getRealTimestampUrl(issuer, timestampUrl, bkTimestampUrls);
		byte[] signature = signer.getSignature();
		ASN1EncodableVector aev = getTimestamp(signature, timestampUrl,
				bkTimestampUrls);

		if (null != aev) {
			AttributeTable at = new AttributeTable(aev);

			// The token's time is checked by SignatureTimeUtil against the signer's certificate
			// before the token is attached.
			SignatureTimeUtil.validOnTime(sd.getCertificates(), signer.getSID(),
					SignatureTimeUtil.getTimestamp(at));

			// replaceUnsignedAttributes swaps the whole unsigned attribute table for one that
			// holds only the time-stamp token.
			signer = SignerInformation.replaceUnsignedAttributes(signer, at);
			List<SignerInformation> signerInfos = new ArrayList<SignerInformation>();
			signerInfos.add(signer);
			sd = CMSSignedData.replaceSigners(sd, new SignerInformationStore(
					signerInfos));
		}
		// When no service returned a token, the CMS is re-encoded without one and signing goes on
		// without a time-stamp.
		return sd.getEncoded();
	}

	private PdfDictionary setContent(byte[] signResult) {
		// A 3000-byte result fills the first 3000 bytes and leaves 3000 zeros, and hex writing
		// makes 12000 digits plus two brackets, exactly the default hole. A result longer than
		// SIGN_RANGE_SIZE makes arraycopy throw, which AddSignData reports as a merge failure.
		byte[] ext = new byte[SIGN_RANGE_SIZE];
		System.arraycopy(signResult, 0, ext, 0, signResult.length);

		PdfString str = new PdfString(ext);
		str = str.setHexWriting(true);
		PdfDictionary dic = new PdfDictionary();
		dic.put(PdfName.CONTENTS, str);

		return dic;
	}

	/**
	 * 获取真正用到的时间戳服务
	 * 
	 * @param issuer
	 *            证书颁发机构
	 * @param timestampUrl
	 *            首选时间戳服务
	 * @param bkTimestampUrls
	 *            备用时间戳服务
	 * @return
	 */
	private String getRealTimestampUrl(String issuer, String timestampUrl,
			List<String> bkTimestampUrls) {
		// With no backups the primary URL is used unchanged and the null or empty list is passed
		// on as it is.
		if (bkTimestampUrls == null || bkTimestampUrls.size() == 0) {
			return timestampUrl;
		}
		// An issuer containing neither marker selects the literal "null", so only a key containing
		// NULL, in any case, can match.
		String select = "null";
		if (issuer.toUpperCase().contains("ZJCA")) {
			select = "ZJCA";
		} else if (issuer.toUpperCase().contains("CFCA")) {
			select = "CFCA";
		}
		String res = timestampUrl;
		int len = bkTimestampUrls.size();
		// Entries are read as key and URL pairs: for [KA, u1, KB, u2], i visits 1 and 3, and if KB
		// contains the selected marker u2 is returned. A trailing entry without a partner is never
		// read.
		for (int i = 1; i < len; i += 2) {
			if (bkTimestampUrls.get(i - 1).toUpperCase().contains(select)) {
				res = bkTimestampUrls.get(i);
				// The list (addTimeStamp's copy of the caller's) is rewritten to hold only the
				// original primary URL, so getTimestamp falls back to it when the selected URL fails.
				bkTimestampUrls.clear();
				bkTimestampUrls.add(timestampUrl);
				break;
			}
		}
		return res;
	}

	/**
	 * 获取时间戳
	 * 
	 * @param signature
	 *            签名值
	 * @param timestampUrl
	 *            时间戳服务地址
	 * @param bkTimestampUrls
	 *            时间戳备用服务
	 * @return
	 */
	private ASN1EncodableVector getTimestamp(byte[] signature, String timestampUrl,
			List<String> bkTimestampUrls) {
		// Tries the primary URL first, then each backup in list order, and returns the first token
		// obtained; null means every service failed.
		ASN1EncodableVector aev = GetTimestamp(signature, timestampUrl);
		if (aev == null) {
			LOGGER.warn("get time stamp failed. tsaUrl:{}", tsaUrlForLog(timestampUrl));
			if (null != bkTimestampUrls && !bkTimestampUrls.isEmpty()) {
				for (String url : bkTimestampUrls) {
					aev = GetTimestamp(signature, url);
					if (aev == null) {
						LOGGER.warn("get time stamp failed. bktsaUrl:{}", tsaUrlForLog(url));
					} else {
						break;
					}
				}
			}
		}
		return aev;
	}

	/**
	 * 去掉时间戳地址中附带的摘要算法和账号信息，仅用于日志
	 */
	private static String tsaUrlForLog(String timestampUrl) {
		// Cuts at the first comma: "host,SHA-256,user,pw" logs as "host".
		if (null == timestampUrl) {
			return null;
		}
		int idx = timestampUrl.indexOf(",");
		return idx >= 0 ? timestampUrl.substring(0, idx) : timestampUrl;
	}

	/**
	 * 请求时间戳，timestampUrl 格式：地址[,摘要算法[,用户名,密码]]
	 */
	private ASN1EncodableVector GetTimestamp(byte[] signature,
			String timestampUrl) {
		try {
			byte[] tsImprint = null;

			// Without a digest part the request uses the digest name of the SHA1 constant from
			// TimestampDigestAlgorithms.
			String digestAlg = TimestampDigestAlgorithms.SHA1.getDigest();
			String url = timestampUrl;
			String userName = "";
			String userPasswd = "";
			// "url,alg" sets URL and digest; "url,alg,user,pw" adds credentials; three parts or
			// more than four keep the digest but ignore the rest, and a string without a comma is
			// used whole as the URL.
			if (timestampUrl.indexOf(",") >= 0) {
				String[] urlArray = timestampUrl.split(",");
				if (urlArray.length >= 2) {
					url = urlArray[0];
					digestAlg = urlArray[1];
					if (urlArray.length == 4) {
						userName = urlArray[2];
						userPasswd = urlArray[3];
					}
				}
			}
			// The imprint is a digest of the signature value, not of the document; an unknown
			// algorithm name throws and the method returns null.
			MessageDigest md = MessageDigest.getInstance(digestAlg);
			md.update(signature);
			tsImprint = md.digest();
			// With credentials the request goes without the proxy settings. Only the
			// credential-less path passes proxyIp, proxyPort and the proxy user.
			byte[] token;
			if (!com.valvotra.tgtext.util.StringUtil.isNull(userName)) {
				token = SignatureTimeUtil.getTimeStampToken(url, tsImprint, digestAlg,
						userName, userPasswd, null, 0, null, null, this.connectOut);
			} else {
				token = SignatureTimeUtil.getTimeStampToken(url, tsImprint, digestAlg,
						null, null, this.proxyIp, this.proxyPort, this.proxyUsername,
						this.proxyPassword, this.connectOut);
			}

			// Object identifier of the CMS time-stamp-token attribute, which makes the token an
			// unsigned attribute of the signer.
			String ID_TIME_STAMP_TOKEN = "1.2.840.113549.1.9.16.2.14";

			ASN1InputStream tempstream = new ASN1InputStream(
					new ByteArrayInputStream(token));

			ASN1EncodableVector unauthAttributes = new ASN1EncodableVector();

			ASN1EncodableVector attribute = new ASN1EncodableVector();
			attribute.add(new ASN1ObjectIdentifier(ID_TIME_STAMP_TOKEN));
			// The token is read as one DER sequence and becomes the single value of an Attribute
			// of the form {oid, SET{token}}, held in a vector that AttributeTable accepts.
			ASN1Sequence seq = (ASN1Sequence) tempstream.readObject();
			attribute.add(new DERSet(seq));

			unauthAttributes.add(new DERSequence(attribute));

			return unauthAttributes;
		} catch (Exception ex) {
			LOGGER.warn("get timestamp failed.", ex);
			return null;
		}

	}

	/**
	 * 获取签名B64
	 * 
	 * @return 签名b64字符串
	 */
	public String GetOutputB64() {
		// The buffer is encoded before the stamper is closed; if a close fails, the encoded
		// content is dropped and an empty string is returned.
		if (null == output) {
			return "";
		}
		String content = "";
		try {
			content = Base64Util.encode(output.toByteArray());
			stp.close();
			output.close();

		} catch (Exception ex) {
			LOGGER.error("get signed pdf output failed.", ex);
			return "";
		}
		return content;
	}

	/**
	 * 获取签名文件
	 * 
	 * @return 文件字节流
	 */

	public byte[] GetOutputByte() {
		// Unlike GetOutputB64, the bytes read before a failing close are still returned.
		byte[] content = null;
		if (null == output) {
			return null;
		}
		try {
			content = output.toByteArray();

			stp.close();
			output.close();
		} catch (Exception ex) {
			LOGGER.error("get signed pdf output failed.", ex);
		}
		return content;
	}

	/**
	 * 获取签名时间
	 * 
	 * @return String 签名时间
	 */
	public String GetSignDate() {
		if (null != signInfo) {
			return signInfo.getSignDate();
		}
		return "";
	}

	/**
	 * 获取生成的签名PDF内容，
	 * 
	 * @return String b64的PDF文件内容字符串
	 */
	public String GetFileContent() {
		// The range stream is the document without the Contents hole, the bytes a signature digest
		// must cover, so it is only useful after a hole has been reserved.
		if (null == sap) {
			return "";
		}
		String content = "";
		try {
			InputStream is = sap.getRangeStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int bufSize = 1024;
			byte[] buf = new byte[bufSize];
			int len = 0;
			while (-1 != (len = is.read(buf, 0, bufSize))) {
				out.write(buf, 0, len);
			}
			is.close();
			content = Base64Util.encode(out.toByteArray());
			out.close();
		} catch (Exception ex) {
			LOGGER.error("get signed pdf file content failed.", ex);
			return "";
		}
		return content;
	}

	/**
	 * 获取生成的签名PDF内容，
	 * 
	 * @return byte[] 签名PDF文件内容
	 */
	public byte[] GetFileContentBytes() {
		// Same bytes as GetFileContent without Base64; returns null with no appearance and
		// whatever was read if reading fails.
		if (null == sap) {
			return null;
		}
		byte[] content = null;
		InputStream is = null;
		ByteArrayOutputStream out = null;
		try {
			is = sap.getRangeStream();
			out = new ByteArrayOutputStream();
			int bufSize = 1024;
			byte[] buf = new byte[bufSize];
			int len = 0;
			while (-1 != (len = is.read(buf, 0, bufSize))) {
				out.write(buf, 0, len);
			}
			content = out.toByteArray();
		} catch (Exception ex) {
			LOGGER.error("get signed pdf file content failed.", ex);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LOGGER.error("close stream failed when get signed pdf file content.", e);
			}

		}
		return content;
	}

	/**
	 * 合并签名，到目标文件
	 * 
	 * @param signdata
	 * @param srcpath
	 * @param despath
	 * @return 0: 成功，非0: 失败
	 * @throws SuperException
	 */
	public int mergeSignatureIntoTempPDF(String signdata, String srcpath,
			String despath) throws SuperException {
		// With a null time-stamp URL and field name, no token is requested and the field
		// "Signature1" is filled.
		return mergeSignatureIntoTempPDF(signdata, srcpath, despath, null, null);
	}

	/**
	 * 合并签名，到目标PDF文件
	 * 
	 * @param signdata
	 *            签名数据
	 * @param srcpath
	 *            源文件路径
	 * @param despath
	 *            目标文件输出路径
	 * @param timestampUrl
	 *            时间戳请求URL
	 * @param fieldName
	 *            签名域名称， 为null使用默认的Signature1
	 * @return 0成功，非零失败
	 * @throws SuperException
	 *             异常
	 */
	public int mergeSignatureIntoTempPDF(String signdata, String srcpath,
			String despath, String timestampUrl, String fieldName)
			throws SuperException {
		return mergeSignatureIntoTempPDF(signdata, srcpath, despath,
				timestampUrl, fieldName, null);
	}

	/**
	 * 合并签名，到目标PDF文件
	 * 
	 * @param signdata
	 *            签名数据
	 * @param srcpath
	 *            源文件路径
	 * @param despath
	 *            目标文件输出路径
	 * @param timestampUrl
	 *            时间戳请求URL
	 * @param fieldName
	 *            签名域名称，为null 使用默认的Signature1
	 * @param bkTimestampUrls
	 *            备用时间戳请求地址
	 * @return 0成功，非零失败
	 * @throws SuperException
	 *             异常
	 */
	public int mergeSignatureIntoTempPDF(String signdata, String srcpath,
			String despath, String timestampUrl, String fieldName,
			List<String> bkTimestampUrls) throws SuperException {

		return mergeSignatureIntoTempPDF(signdata, srcpath, null, despath,
				timestampUrl, fieldName, bkTimestampUrls);
	}

	/**
	 * 合并签名，到目标PDF文件
	 *
	 * @param signdata
	 *            签名数据
	 * @param srcpath
	 *            源文件路径
	 * @param filePasswd
	 * @param despath
	 *            目标文件输出路径
	 * @param timestampUrl
	 *            时间戳请求URL
	 * @param fieldName
	 *            签名域名称，为null 使用默认的Signature1
	 * @param bkTimestampUrls
	 *            备用时间戳请求地址
	 * @return 0成功，非零失败
	 * @throws SuperException
	 *             异常
	 */
	public int mergeSignatureIntoTempPDF(String signdata, String srcpath,
			String filePasswd, String despath, String timestampUrl,
			String fieldName, List<String> bkTimestampUrls)
			throws SuperException {
		OutputStream outputStream = null;
		try {
			// The file stream is closed here after the stream overload returns; a path that cannot
			// be opened becomes SavePdfError.
			outputStream = new FileOutputStream(despath);
			return mergeSignatureIntoTempPDF(signdata, srcpath, null,
					filePasswd, outputStream, timestampUrl, fieldName,
					bkTimestampUrls);
		} catch (FileNotFoundException e) {
			LOGGER.warn("mergeSignatureIntoTempPDF save file error :{}", e);
			throw ErrorMetaForTgtext.SavePdfError.e();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					LOGGER.warn("close stream failed :{}", e);
				}
			}
		}
	}

	/**
	 * 合并签名，到目标PDF文件
	 *
	 * @param signdata
	 *            签名数据
	 * @param srcpath
	 *            源文件路径
	 * @param srcStream
	 * @param filePasswd
	 * @param timestampUrl
	 *            时间戳请求URL
	 * @param fieldName
	 *            签名域名称，为null 使用默认的Signature1
	 * @param bkTimestampUrls
	 *            备用时间戳请求地址
	 * @return 0成功，非零失败
	 * @throws SuperException 异常
	 */
	public int mergeSignatureIntoTempPDF(String signdata, String srcpath,
			InputStream srcStream, String filePasswd, OutputStream os,
			String timestampUrl, String fieldName,
			List<String> bkTimestampUrls) throws SuperException {
		// retcode starts as a failure code, but every failure throws, so only 0 is ever returned.
		int retcode = 4003;
		PdfReader reader = null;
		try {
			byte[] signResult = Base64Util.decode(signdata);
			// Unlike addTimeStamp, this path neither picks a URL by issuer nor checks the token
			// time against the certificate.
			if (null != timestampUrl) {
				CMSSignedData sd = new CMSSignedData(signResult);
				SignerInformationStore signers = sd.getSignerInfos();
				byte[] signature = null;
				SignerInformation signer = signers
						.getSigners().iterator().next();
				signature = signer.getSignature();
				ASN1EncodableVector aev = getTimestamp(signature, timestampUrl,
						bkTimestampUrls);
				if (null != aev) {
					AttributeTable at = new AttributeTable(aev);
					signer = SignerInformation.replaceUnsignedAttributes(
							signer, at);
					List<SignerInformation> signerInfos = new ArrayList<>();
					signerInfos.add(signer);
					sd = CMSSignedData.replaceSigners(sd,
							new SignerInformationStore(signerInfos));
					signResult = sd.getEncoded();
				}
			}
			// A non-empty srcpath wins over srcStream, and the password is applied only when
			// non-empty.
			if (StringUtils.isNotEmpty(srcpath)) {
				if(StringUtils.isNotEmpty(filePasswd)){
					reader = new PdfReader(srcpath, filePasswd.getBytes());
				}else{
					reader = new PdfReader(srcpath);
				}
			} else {
				if(StringUtils.isNotEmpty(filePasswd)){
					reader = new PdfReader(srcStream, filePasswd.getBytes());
				}else{
					reader = new PdfReader(srcStream);
				}
			}


			// 自定义的签名容器
			ExternalSignatureContainer external = new ByteArraySignatureContainer(
					signResult);
			if (null == fieldName) {
				// signDeferred writes the container into the existing hole of the named field; it
				// must fit the space reserved when the temporary PDF was built.
				MakeSignature.signDeferred(reader, "Signature1", os, external);
			} else {
				MakeSignature.signDeferred(reader, fieldName, os, external);
			}
			retcode = 0;
		} catch (Exception e) {
			LOGGER.error("merge failed.", e);
			throw ErrorsDiscriptor.PdfSigningMergeFailed.e(e);
		} finally {
			try {
				if (null != reader) {
					reader.close();
				}
			} catch (Exception e) {
				LOGGER.error("close failed.", e);
			}
		}

		return retcode;
	}

	public byte[] makeTimestampSignature(String signdata, String timestampUrl,
			List<String> bkTimestampUrls) throws Exception {
		byte[] signResult = Base64Util.decode(signdata);
		// Without a URL, or when no service returns a token, the decoded input comes back
		// unchanged.
		if (null == timestampUrl) {
			return signResult;
		}
		CMSSignedData sd = new CMSSignedData(signResult);
		SignerInformationStore signers = sd.getSignerInfos();
		byte[] signature = null;
		SignerInformation signer = signers.getSigners()
				.iterator().next();
		signature = signer.getSignature();
		ASN1EncodableVector aev = getTimestamp(signature, timestampUrl,
				bkTimestampUrls);
		if (null == aev) {
			return signResult;
		}
		AttributeTable at = new AttributeTable(aev);
		signer = SignerInformation.replaceUnsignedAttributes(signer, at);
		List<SignerInformation> signerInfos = new ArrayList<>();
		signerInfos.add(signer);
		sd = CMSSignedData.replaceSigners(sd, new SignerInformationStore(
				signerInfos));
		return sd.getEncoded();
	}

	public int mergeSignatureIntoPDF(String signature, String field,
			String srcpath, String despath, String timestampUrl,
			List<String> bkTimestampUrls) throws Exception {

		PdfReader reader = null;
		FileOutputStream os = null;
		try {
			// Opened without password and with no default field name; failures, close failures
			// included, are logged and thrown on.
			reader = new PdfReader(srcpath);

			os = new FileOutputStream(despath);

			byte[] signResult = makeTimestampSignature(signature,
					timestampUrl, bkTimestampUrls);

			// 自定义的签名容器
			ExternalSignatureContainer external = new ByteArraySignatureContainer(
					signResult);

			MakeSignature.signDeferred(reader, field, os, external);
		} catch (Exception e) {
			LOGGER.error("merge signature to pdf failed.", e);
			throw e;
		} finally {
			try {
				if (null != reader) {
					reader.close();
				}
				if (null != os) {
					os.close();
				}
			} catch (Exception e) {
				LOGGER.error("close pdf failed.", e);
				throw e;
			}
		}
		return 0;
	}

	private void setFileHash() throws IOException {
		// Hashes the range stream with SHA-1 and stores it base64 on signInfo, so a hole must
		// already be reserved.
		InputStream is = sap.getRangeStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bufSize = 1024;
		byte[] buf = new byte[bufSize];
		int len = 0;
		while (-1 != (len = is.read(buf, 0, bufSize))) {
			out.write(buf, 0, len);
		}
		is.close();
		String hash64 = SOF_GetHashDigest(out.toByteArray());
		signInfo.setHashB64(hash64);
		out.close();
	}

	private String SOF_GetHashDigest(byte[] dataBytes) {
		byte[] result = null;
		try {
			// JCA algorithm names are case-insensitive, so "sha1" resolves to SHA-1; a failure
			// returns null.
			MessageDigest md = MessageDigest.getInstance("sha1");
			md.update(dataBytes);
			result = md.digest();

		} catch (Exception e) {
			LOGGER.error("digest failed.", e);
			return null;
		}
		return Base64Util.encode(result);
	}

	private static boolean IsChinese(String str) {
		// Matches one character of the basic CJK block U+4E00 to U+9FA5; find() on a one-character
		// string tests just that character.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Counts width units: "AB中" gives 1+1+2 = 4.
	 */
	private static int GetTextSize(String textContent) {
		int length = 0;

		for (int i = 0; i < textContent.length(); i++) {
			String str = textContent.substring(i, i + 1);
			if (IsChinese(str)) {
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}

	/**
	 * 根据RGB颜色值创建文字图片
	 * 
	 * @param textContent
	 *            文本内容
	 * @param fontType
	 *            字体类型 仿宋0 黑体1 其他为宋体
	 * @param fontSize
	 *            字号大小
	 * @param color
	 *            颜色
	 * @param imgWidth
	 *            图片宽
	 * @param imgHeight
	 *            图片高
	 * @return Base64编码的图片
	 */
	public static String GenerateImage(String textContent, int fontType,
			int fontSize, String color, float imgWidth, float imgHeight) {
		String imgB64 = "";
		if (com.valvotra.tgtext.util.StringUtil.isNull(textContent)) {
			return "";
		}
		// Only an exact "r,g,b" triple is used and anything else leaves black; a non-numeric part
		// throws NumberFormatException out of the method, since this runs before the try.
		int red = 0, green = 0, blue = 0;
		if (!com.valvotra.tgtext.util.StringUtil.isNull(color)) {
			String[] rgb = color.split(",");
			if (rgb.length == 3) {
				red = Integer.parseInt(rgb[0]);
				green = Integer.parseInt(rgb[1]);
				blue = Integer.parseInt(rgb[2]);
			}
		}

		// The 100x100 image only supplies font metrics; the real image is created once its size is
		// known.
		BufferedImage image = new BufferedImage(100, 100,
				BufferedImage.TYPE_INT_ARGB);
		Graphics tempGraphics = image.createGraphics();
		Font font;
		switch (fontType) {
		case 0:
			// 仿宋
			font = new Font("仿宋", Font.BOLD, fontSize);
			break;
		case 1:
			// 黑体
			font = new Font("黑体", Font.BOLD, fontSize);
			break;
		default:
			// 宋体
			font = new Font("宋体", Font.BOLD, fontSize);
			break;
		}
		int textWidth = tempGraphics.getFontMetrics(font).stringWidth(
				textContent);
		int textHeight = tempGraphics.getFontMetrics(font).getHeight();
		// A non-positive width or height makes both take the measured single-line text size.
		if (imgWidth <= 0 || imgHeight <= 0) {
			imgWidth = textWidth;
			imgHeight = textHeight;
		}

		int textLen = GetTextSize(textContent);
		// textWidth/textLen is integer division, so Math.floor changes nothing: 62 px over 4 units
		// gives 15 px per unit.
		int charLen = (int) Math.floor(textWidth / textLen);
		tempGraphics.dispose();

		int textIndex = 0;
		int lineLen = 0;
		int line = 1;
		StringBuilder sb = new StringBuilder(textContent);
		for (int i = 0; i < textContent.length(); i++) {
			String str = textContent.substring(i, i + 1);
			if (IsChinese(str)) {
				lineLen += 2 * charLen;
			} else {
				lineLen += charLen;
			}
			// On overflow a newline is inserted before the current character, and i steps back so
			// that character is counted again on the new line. A character that overflows alone
			// keeps its own line. textIndex tracks the position in sb, which already includes
			// inserted newlines.
			if (lineLen >= imgWidth && lineLen > (IsChinese(str) ? 2 * charLen : charLen)) {
				// With imgWidth 40 and 15 px per unit, "AB中" reaches 15, 30, then 60 at 中; a
				// newline goes in at index 2, 中 is counted again as 30, and the text becomes
				// "AB\n中" on 2 lines.
				sb = sb.insert(textIndex, "\n");
				lineLen = 0;
				line++;
				i--;
			}
			++textIndex;
		}
		textContent = sb.toString();

		// Two lines of 19 px give 39, which imgHeight caps; lines that do not fit under the cap
		// fall outside the image.
		float height = textHeight * line + 1;
		height = height > imgHeight ? imgHeight : height;
		// Text narrower than the requested width gets an image fitted to the text; otherwise the
		// requested width is used. Either way 10 px are added.
		if (textWidth < imgWidth) {
			image = new BufferedImage((int) Math.ceil(textWidth + 10),
					(int) Math.ceil(height), BufferedImage.TYPE_INT_ARGB);
		} else {
			image = new BufferedImage((int) Math.ceil(imgWidth * 1.0 + 10),
					(int) Math.ceil(height), BufferedImage.TYPE_INT_ARGB);
		}
		Graphics2D g = image.createGraphics();
		try {
			g.setFont(font);
			// All three stops share one colour, so the gradient paints a uniform fill.
			float[] fractions = new float[] { 0, 0.3f, 1 };
			Color[] colors = new Color[] { new Color(red, green, blue),
					new Color(red, green, blue), new Color(red, green, blue) };
			g.setPaint(new LinearGradientPaint(0, 0, image.getWidth(),
					image.getHeight(), fractions, colors));

			// Each wrapped line is centred on its own; drawString does not break at newlines.
			String[] lines = textContent.split("\n");
			for (int l = 0; l < lines.length; l++) {
				// Lines are centred horizontally, and the block is centred vertically with integer
				// arithmetic: height 39, line height 19, font size 16 and 2 lines put baselines at
				// (39-19-16)/2+16 = 18 and 37.
				g.drawString(lines[l], (image.getWidth() - g.getFontMetrics().stringWidth(lines[l])) / 2,
						(image.getHeight() - textHeight * (lines.length - 1) - font.getSize()) / 2
								+ font.getSize() + l * textHeight);
			}

			g.dispose();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", baos);
			imgB64 = Base64Util.encode(baos.toByteArray());
			baos.close();
		} catch (Exception ex) {
			LOGGER.error("drawing something failed.", ex);
			return "";
		}

		return imgB64;
	}

	/**
	 * 获取全部签名详细信息的xml（包含：是否已修改，证书信息，签名时间等）
	 * 
	 * @return
	 */
	public String GetAllSignature() {
		// 获取所有的已有签名
		if (null == reader || null == reader.getAcroForm()) {
			return "";
		}
		AcroFields af = reader.getAcroFields();
		List<String> signatureNames = af.getSignatureNames();
		StringBuffer result = new StringBuffer();
		try {
			result.append("<signatures>");// root
			// Walks the AcroForm fields in document order, so the XML lists signatures in that
			// order, each with its reference's object number as xrefId.
			List<PRAcroForm.FieldInformation> fields = reader.getAcroForm().getFields();
			PRAcroForm.FieldInformation fin = null;
			String name = null;
			String signDetail = null;
			int number = 0;
			// 遍历所有的域，取出签名域
			for (int k = 0; k < fields.size(); ++k) {
				fin = fields.get(k);
				number = fin.getRef().getNumber();
				name = fin.getName();
				// 如果该域属于signatureNames且不含_QF_和_QRCode
				if (signatureNames.contains(name) && !name.contains(QFFLAG_EXE)
						&& !name.contains("_QRCode")) {
					// Auxiliary fields whose names contain _QF_ or _QRCode are left out; a detail
					// that comes back empty or null adds nothing.
					signDetail = this.getSignInfo(af, name, number);
					if (StringUtils.isNotEmpty(signDetail))
						result.append(signDetail);
				}
			}

			result.append("</signatures>");
		} catch (Exception ex) {
			// On failure the XML built so far is returned, possibly without its closing root tag.
			ex.printStackTrace();
			LOGGER.error("get signatures from pdf failed.", ex);
		}
		return result.toString();
	}

	/**
	 * 获取PDF的页码数量
	 * 
	 * @return 页码数量
	 */
	public int GetPageNum() {
		int pageNum = 0;
		if (null == reader) {
			return pageNum;
		}
		pageNum = reader.getNumberOfPages();
		return pageNum;
	}

	/**
	 * 获取引用索引号的签名名称(_QF_,_QF_EDGES_结果)
	 * 
	 * @param pdfReader
	 *            reader
	 * @param xrefId
	 *            引用id
	 * @return 签名名称
	 */
	private String GetSignName(PdfReader pdfReader, int xrefId) {
		String result = "";
		AcroFields af = pdfReader.getAcroFields();// 签名域
		if (null == af) {
			return "";
		}
		List<String> signatureNames = af.getSignatureNames(); // 有效签名列表
		// 获取所有域列表
		List<PRAcroForm.FieldInformation> fields = pdfReader.getAcroForm().getFields();

		PRAcroForm.FieldInformation fin = null;
		int number = 0;
		String name = null;
		for (int k = 0; k < fields.size(); ++k) {
			fin = fields.get(k);
			// Fields are matched by the object number of their reference; the first match ends the
			// search, so a matching field that is not a signature gives an empty result.
			number = fin.getRef().getNumber();
			name = fin.getName();
			if (number == xrefId) {

				// 去掉_QF_及其后缀，取主签名名称
				if (name.contains(QFFLAG_EXE)) {

					// "Sig1_QF_2" becomes "Sig1", which must then be a signature name to be
					// returned.
					int i = name.indexOf(QFFLAG_EXE);
					name = name.substring(0, i);
				}
				if (signatureNames.contains(name)) {
					result = name;
				}
				break;
			}
		}

		return result;
	}

	/**
	 * 删除引用号对应的签名（仅当其为最后一个签名时）
	 * 
	 * @return 0 成功 1 无签名或无法提取 2 未找到签名 5 非最后一个签名 9 读写失败
	 * 
	 */
	public int DeleteSignature(String filePath, int xrefId) {
		int ret = 0;

		try {
			// Replaces the instance's reader with one opened without ownerPassword.
			reader = new PdfReader(filePath);
			if (null == reader || null == reader.getAcroForm()) {
				return 1;
			}
			AcroFields af = reader.getAcroFields();
			String name = this.GetSignName(reader, xrefId);
			if (com.valvotra.tgtext.util.StringUtil.isNull(name)) {
				return 2;
			}

			// Only the signature of the newest revision qualifies; the bytes of the revision it
			// covers are written over filePath, which is why the reader is closed before writing.
			if (af.getRevision(name) == af.getTotalRevisions()) {
				InputStream lastRevision = af.extractRevision(name);
				if (null == lastRevision) {
					return 1;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int bufSize = 1024;
				byte[] buf = new byte[bufSize];
				int len = 0;
				while (-1 != (len = lastRevision.read(buf, 0, bufSize))) {
					out.write(buf, 0, len);
				}
				lastRevision.close();
				reader.close();

				byte[] revisionBytes = out.toByteArray();
				FileOutputStream fos = new FileOutputStream(filePath);
				fos.write(revisionBytes, 0, revisionBytes.length);
				fos.flush();
				fos.close();
			} else {
				ret = 5;
			}
		} catch (IOException e) {
			// Only IOException maps to 9; other exceptions leave the method.
			ret = 9;
		} finally {
			if (null != reader) {
				reader.close();
			}
		}
		return ret;
	}

	private String getSignInfo(AcroFields af, String name, int number) {
		try {
			PdfDictionary sig = af.getSignatureDictionary(name);
			PdfName sf = (PdfName) sig.get(PdfName.SUBFILTER);
			String subFilter = new String(sig.get(PdfName.SUBFILTER).getBytes(), "gb2312");
			// The SubFilter picks the parser: the GB seal subfilter goes to getGbSignInfo and
			// anything else is read as PKCS#7. Any exception gives an empty string.
			if (Signature.TG_SEAL_DETACHED.equals(sf)) {
				return getGbSignInfo(af, name, number, subFilter);
			} else {
				return getStandardSignInfo(af, name, number, subFilter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	/**
	 * 是否手绘
	 */
	private boolean isQfSign(AcroFields af, String name) {
		List<String> signNames = af.getSignatureNames();
		List<String> blankSignNames = af.getBlankSignatureNames();
		signNames.addAll(blankSignNames);
		for (String signName : signNames) {
			try {
				// True when some signed or blank field contains name+"_QF_EDGES_", or contains
				// name+"_QF_" while name has exactly two underscores, as in "a_b_c".
				if (signName.indexOf(name + QFFLAG) >= 0
						|| (signName.indexOf(name + QFFLAG_EXE) >= 0 && name
						.length()
						- name.replaceAll("_", "").length() == 2)) {
					return true;
				}
			} catch (Exception e) {
				LOGGER.warn("judge isQfSign erorr:{}",e);
			}
		}
		return false;
	}

	private String getStandardSignInfo(AcroFields af, String name, int number, String subFilter) {
		boolean isModify = false;
		boolean isVerify = false;
		String timeFrom = "local";
		MyImageRenderListener listener = new MyImageRenderListener();
		StringBuilder result = new StringBuilder();
		PdfDictionary sig = af.getSignatureDictionary(name);
		PdfString psContact = sig.getAsString(PdfName.CONTACTINFO);

		String contact = "";
		// The MIME decoder skips line breaks inside the Base64 contact info, which decodes to
		// gb2312 XML.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		try {
			if (null != psContact) {
				contact = psContact.toUnicodeString();
				byte[] contactByte = decoder.decode(contact);
				contact = new String(contactByte, "gb2312");
			}
			String sealType = "";
			String sealName = "";
			String sealB64 = "";
			String signDateStr = "";
			String signId = "";
			String isCloud = "";
			int verifyCode = 0;
			String docHash = "";
			String hash = "";
			if (StringUtils.isEmpty(sealB64)) {
				// The seal image is taken from the first widget's normal appearance stream; if
				// rendering fails, sealB64 stays empty and the contact XML can supply it.
				PdfDictionary sigDict = af.getFieldItem(name).getMerged(0);
				PdfDictionary appearancesDic = sigDict.getAsDict(PdfName.AP);
				PdfStream normalAppearance = appearancesDic
						.getAsStream(PdfName.N);
				PdfDictionary resourcesDic = normalAppearance
						.getAsDict(PdfName.RESOURCES);
				PdfContentStreamProcessor processor = new PdfContentStreamProcessor(
						listener);
				try {
					processor.processContent(ContentByteUtils.getContentBytesFromContentObject(normalAppearance), resourcesDic);
					BufferedImage bi = listener.bufferedImage;
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					ImageIO.write(bi, "PNG", outputStream);
					sealB64 = Base64Util.encode(outputStream.toByteArray());
					outputStream.close();
					bi.getGraphics().dispose();
				} catch (Exception e) {
					LOGGER.warn("get sealInfo error:{}",e.getMessage());
				}
			}

			// The contact XML is used when the appearance gave no image or the field is
			// hand-drawn, and supplies seal type, name, picture, sign date, id and cloud flag.
			if (StringUtils.isNotEmpty(contact)
					&& (StringUtils.isEmpty(sealB64) || this.isQfSign(af, name))) {
				try {
					Document document = XmlUtil.parseStringToXML(contact);
					Element root = document.getDocumentElement();
					String sealInfo = XmlUtil.getElementText(root, "seal");
					SESeal seal = new SESeal();
					seal.loadByXML(sealInfo);
					sealType = seal.getSealInfo().getProperty().getType();
					sealName = seal.getSealInfo().getProperty().getName();
					sealB64 = seal.getSealInfo().getPicture().getData();
					sealB64 = sealB64.replaceAll("\n", "");
					signDateStr = XmlUtil.getElementText(root, "signDate");
					signId = XmlUtil.getElementText(root, "sid");
					isCloud = XmlUtil.getElementText(root, "isCloud");
				} catch (Exception e) {
					LOGGER.error("get seal info from contact failed:{}",e.getMessage());
				}
			}
			// The ByteRange pattern is checked first; a failure marks the signature modified and
			// unverified.
			if (!checkSignatureValid(sig)) {
				isVerify = false;
				isModify = true;
				// verifyCode keeps the first failure: each later check sets it only while it is
				// still 0.
				if (verifyCode == 0)
					verifyCode = VerifyResultCode.SIGNATURE_PATTERN_ERROR
							.getNCode();
			}
			PdfPKCS7 pk = af.verifySignature(name);
			String signature = "";
			try {
				isVerify = pk.verify();
				signature = Base64Util.encode(getSignatureValue(af, name));
			} catch (Exception e) {
				LOGGER.error("get seal info from contact failed:{}",e.getMessage());
			}
			if (!isVerify && verifyCode == 0)
				verifyCode = VerifyResultCode.SIGN_VERIFY_ERROR.getNCode();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			X509Certificate cert = pk.getSigningCertificate();
			String timeStamper = "";
			Date signDate = null;
			// The sign date comes from the time-stamp token when there is one (timeFrom "tsa"),
			// else from the contact XML's signDate, else from the PKCS#7 signing time.
			if (null != pk.getTimeStampDate()) {
				signDate = pk.getTimeStampDate().getTime();
				timeFrom = "tsa";
				Map<String, String> dns = CertUtil.getMapFromDn(pk
						.getTimeStampToken().getSID().getIssuer().toString());
				timeStamper = dns.get("CN") == null ? "" : dns.get("CN");
			} else {
				signDate = com.valvotra.tgtext.util.StringUtil.isNull(signDateStr) ? pk.getSignDate().getTime() : df.parse(signDateStr);
			}
			if (com.valvotra.tgtext.util.StringUtil.isNull(isCloud)) {
				isCloud = "0";
			}
			signDateStr = df.format(signDate);
			// Both ends of the certificate's validity are exclusive in validateDate.
			if (verifyCode == 0
					&& !validateDate(signDate, cert.getNotBefore(),
							cert.getNotAfter()))
				verifyCode = VerifyResultCode.SIGN_TIME_NOTIN_CERTVALITE
						.getNCode();
			// A fresh PdfPKCS7 is taken so that getSignInfoHash reads a digest over the byte
			// ranges that verify() has not already finished.
			pk = af.verifySignature(name);
			docHash = getDocHash(pk.getHashAlgorithm(), af, name);
			hash = getSignInfoHash(pk, af, name);
			if (!hash.equals(docHash) && verifyCode == 0)
				verifyCode = VerifyResultCode.HASH_COMPARE__ERROR.getNCode();
			// A signature that does not cover the whole file means later changes, reported as
			// modified.
			if (verifyCode == 0 && !af.signatureCoversWholeDocument(name)) {
				isModify = true;
				verifyCode = VerifyResultCode.FILE_IS_MODIFYED.getNCode();
			}
			// Element order is fixed; consumers read these tags by name.
			result.append("<signInfo>");
			result.append("<xrefId>").append(number).append("</xrefId>");
			result.append("<subFilter>").append(subFilter).append("</subFilter>");
			result.append("<name>").append(name).append("</name>");
			result.append("<verify>").append(isVerify ? 1 : 0)
					.append("</verify>");
			result.append("<timeStamper>").append(timeStamper)
					.append("</timeStamper>");
			result.append("<modify>").append(isModify ? 1 : 0)
					.append("</modify>");
			result.append("<docHash>").append(docHash).append("</docHash>");
			result.append("<hash>").append(hash).append("</hash>");
			result.append("<signature>").append(signature)
					.append("</signature>");
			addCertInfoNode(result,cert.getEncoded());
			this.addPosNode(result,af,name);
			result.append("<verifyCode>").append(verifyCode)
					.append("</verifyCode>");
			result.append("<verifyMsg>")
					.append(verifyCode == 0 ? "" : VerifyResultCode
							.getMsg(verifyCode)).append("</verifyMsg>");
			result.append("<signReason>").append(pk.getReason())
					.append("</signReason>");
			result.append("<signDate>").append(signDateStr)
					.append("</signDate>");
			result.append("<timeFrom>").append(timeFrom).append("</timeFrom>");
			result.append("<signId>").append(signId).append("</signId>");
			result.append("<sealType>").append(sealType).append("</sealType>");
			result.append("<sealB64>").append(sealB64).append("</sealB64>");
			result.append("<isCloud>").append(isCloud).append("</isCloud>");
			result.append("<sealName>").append(sealName).append("</sealName>");
			result.append("</signInfo>");
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.warn("get sign info failed:{}",e.getMessage());
			return "";
		}

		return result.toString();
	}

	private void addPosNode(StringBuilder result, AcroFields af, String name) {
		try {
			// Only the first widget's position is reported; width and height are derived, so left
			// 100 and right 250 give posw 150.
			List<AcroFields.FieldPosition> pos = af.getFieldPositions(name);
			result.append("<pageno>").append(pos.get(0).page).append("</pageno>");
			result.append("<posx>").append(pos.get(0).position.getLeft()).append("</posx>");
			result.append("<posy>").append(pos.get(0).position.getBottom()).append("</posy>");
			result.append("<posw>").append(pos.get(0).position.getRight() - pos.get(0).position.getLeft()).append("</posw>");
			result.append("<posh>").append(pos.get(0).position.getTop() - pos.get(0).position.getBottom()).append("</posh>");
		}
		catch (Exception e) {
			LOGGER.warn("get sign pos error:{}",e);
		}
	}

	/**
	 * Shared by the instance's methods; SimpleDateFormat is not thread-safe, so one instance must
	 * not format from several threads.
	 */
	private final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final String TIMESTAMP_LOCAL = "local";

	/**
	 * Letters and digits only, applied by checkSignatureValid to the text inside the Contents
	 * hole.
	 */
	private static final String REGEX = "^[a-z0-9A-Z]+$";

	private void addCertInfoNode(StringBuilder result, byte[] certbytes) {
		try {
			ByteArrayInputStream bIn = new ByteArrayInputStream(certbytes);
			ASN1InputStream aIn = new ASN1InputStream(bIn);
			ASN1Sequence seq = null;
			// Parses the DER certificate; certsn is the serial in lowercase hex without leading
			// zeros, and the issuer falls back from CN to O when CN is empty.
			seq = (ASN1Sequence) aIn.readObject();
			X509CertificateStructure cert = new X509CertificateStructure(seq);
			result.append("<certBase64>").append(Base64Util.encode(certbytes))
					.append("</certBase64>");
			result.append("<certcn>")
					.append(CertUtil.getCertCN(cert.getSubject().toString()))
					.append("</certcn>");
			result.append("<zeroizeSn>")
					.append(CertUtil.changeSn(cert.getSerialNumber().getValue().toString(16)))
					.append("</zeroizeSn>");
			result.append("<certsn>")
					.append(cert.getSerialNumber().getValue().toString(16)).append("</certsn>");
			result.append("<certSDate>").append(df.format(cert.getStartDate().getDate()))
					.append("</certSDate>");
			result.append("<certEDate>").append(df.format(cert.getEndDate().getDate()))
					.append("</certEDate>");

			String issuer = CertUtil.getCertCN(cert.getIssuer().toString());
			if(StringUtils.isEmpty(issuer)) {
				issuer = CertUtil.getCertO(cert.getIssuer().toString());
			}
			result.append("<certIssuer>").append(issuer).append("</certIssuer>");
		}
		catch (Exception e) {
			LOGGER.warn("get pdfpkcs7 certinfo error:{}",e);
		}

	}

	/**
	 * The signer's signature value from the field's PKCS#7 Contents.
	 */
	private static byte[] getSignatureValue(AcroFields af, String name) throws CMSException {
		byte[] contents = af.getSignatureDictionary(name).getAsString(PdfName.CONTENTS).getOriginalBytes();
		// Only the first signer of the CMS in Contents is read.
		SignerInformation signer = new CMSSignedData(contents).getSignerInfos().getSigners().iterator().next();
		return signer.getSignature();
	}

	private String getSignInfoHash(PdfPKCS7 pk, AcroFields af, String name) {
		String hash = "";
		try {
			// Reads PdfPKCS7's private field messageDigest by reflection, so this depends on that
			// internal name; any failure gives an empty hash.
			Field digestAttrField = PdfPKCS7.class.getDeclaredField("messageDigest");
			digestAttrField.setAccessible(true);
			MessageDigest digestAttr = (MessageDigest)digestAttrField.get(pk);
			hash = digestAttr != null ? Hex.toHexString(digestAttr.digest()) : "";
			LOGGER.info("sign hash:{}",hash);
		}
		catch (Exception e) {
			LOGGER.warn("get pdfpkcs7 hash error:{}",e);
		}
		return hash;
	}

	private String getDocHash(String hashAlg, AcroFields af, String name) {
		String docHash = "";
		try {
			if(StringUtils.isNotEmpty(hashAlg)) {
				PdfDictionary sig = af.getSignatureDictionary(name);
				MessageDigest md = MessageDigest.getInstance(hashAlg);
				PdfArray byteRange = sig.getAsArray(PdfName.BYTERANGE);
				// Reads the instance's reader, so af must come from that same reader; an empty
				// algorithm name or a failure gives an empty hash.
				RandomAccessFileOrArray rf = reader.getSafeFile();
				InputStream rg = new RASInputStream(new RandomAccessSourceFactory()
						.createRanged(rf.createSourceView(), byteRange.asLongArray()));
				try {
					byte[] buf = new byte[8192];
					int rd;
					while ((rd = rg.read(buf, 0, buf.length)) > 0) {
						md.update(buf, 0, rd);
					}
				}
				finally {
					rg.close();
				}
				docHash = Hex.toHexString(md.digest());
			}
		}
		catch (Exception e) {
			LOGGER.warn("get pdf sign hash error:{}",e);
		}
		return docHash;
	}

	/**
	 * 获取国标签名
	 * 
	 * @param af
	 *            签名域
	 * @param name
	 *            签名域名称
	 * @param number
	 *            编号
	 * @return 签名数据
	 */

	private String getGbSignInfo(AcroFields af, String name, int number,
			String subFilter) {
		StringBuilder result = new StringBuilder();
		try {
			String signDate = null;
			String timeStamper = "";
			String signId = null;
			boolean isModify = false;
			boolean isVerify = true;
			String sealType = null;
			String isCloud = "0";
			String sealName = null;
			String timeFrom = TIMESTAMP_LOCAL;
			String sealB64 = null;
			String sealCode = null;
			int verifyCode = 0;
			String hash = "";
			// Contents is Base64-encoded here and decoded again below before parsing.
			String seseal = this.getSeSealInfo(af, name);
			SesSignature sesSignature = null;
			try {
				// Contents holds the DER of a GB SESSignature. If parsing fails, the pattern error
				// is set, the signature counts as unverified and the seal fields stay null,
				// appearing as "null" in the XML.
				sesSignature = SesSignature.getInstance(new ASN1InputStream(
						Base64Util.decode(seseal)).readObject());

				// hash is the data hash stored inside the seal signature, printed in hex.
				byte[] data = sesSignature.getToSign().getDataHash().getBytes();
				hash = Hex.toHexString(data);
			} catch (Exception e) {
				e.printStackTrace();
				isVerify = false;
				verifyCode = VerifyResultCode.SIGNATURE_PATTERN_ERROR
						.getNCode();
			}
			// The seal fields and gbVerifySignedData are reached only when parsing succeeded; any
			// non-zero code from verification clears isVerify.
			if (verifyCode == 0) {
				sealB64 = Base64Util.encode(sesSignature.getToSign().getSeSeal()
						.getEncoded());
				sealName = sesSignature.getToSign().getSeSeal()
						.getSealInfo().getProperty().getName().getString();
				signDate = df.format(
						sesSignature.getToSign().getTimeInfo().getDate());
				sealType = String
						.valueOf(sesSignature.getToSign().getSeSeal()
								.getSealInfo().getProperty().getType()
								.getValue());
				verifyCode = gbVerifySignedData(sesSignature,
						this.getOriginData(af, name));
				if (verifyCode != 0)
					isVerify = false;
			}
			// Coverage is checked even after a verify failure, but it sets verifyCode only when
			// nothing failed before.
			if (!af.signatureCoversWholeDocument(name)) {
				isModify = true;
				if (verifyCode == 0)
					verifyCode = VerifyResultCode.FILE_IS_MODIFYED.getNCode();
			}
			result.append("<signInfo>");
			result.append("<xrefId>").append(number).append("</xrefId>");
			result.append("<subFilter>").append(subFilter).append("</subFilter>");
			result.append("<name>").append(name).append("</name>");
			result.append("<verify>").append(isVerify ? 1 : 0).append("</verify>");
			result.append("<timeStamper>").append(timeStamper).append("</timeStamper>");
			result.append("<modify>").append(isModify ? 1 : 0).append("</modify>");
			// The document hash is always recomputed with SM3, which needs a provider offering
			// that algorithm.
			String docHash = this.getDocHash("SM3", af, name);
			result.append("<docHash>").append(docHash).append("</docHash>");
			result.append("<hash>").append(hash.toLowerCase()).append("</hash>");
			result.append("<signature>")
					.append(null == sesSignature ? "" : Base64Util
							.encode(sesSignature.getSignature().getOctets()))
					.append("</signature>");
			// The certificate nodes are left out when the signature failed to parse or carries no
			// certificate.
			if (sesSignature != null && sesSignature.getCert() != null) {
				addCertInfoNode(result,sesSignature.getCert().getOctets());
			}
			this.addPosNode(result, af, name);
			result.append("<verifyCode>").append(verifyCode).append("</verifyCode>");
			result.append("<verifyMsg>").append(verifyCode == 0 ? "" : VerifyResultCode.getMsg(verifyCode)).append("</verifyMsg>");
			result.append("<signDate>").append(signDate).append("</signDate>");
			result.append("<timeFrom>").append(timeFrom).append("</timeFrom>");
			result.append("<signId>").append(signId).append("</signId>");
			result.append("<sealType>").append(sealType).append("</sealType>");
			result.append("<sealB64>").append(sealB64).append("</sealB64>");
			result.append("<isCloud>").append(isCloud).append("</isCloud>");
			result.append("<sealName>").append(sealName).append("</sealName>");
			result.append("</signInfo>");
			return result.toString();
		} catch (Exception e) {
			LOGGER.warn("getGbSignInfo error:{}", e);
			// Returns null, not "", which GetAllSignature skips.
			return null;
		}
	}

	/**
	 * 获取国标签名
	 * 
	 * @param af
	 *            签名域
	 * @param name
	 *            签名域名称
	 * @return 签名数据
	 */
	private String getSeSealInfo(AcroFields af, String name) {
		byte[] bytes = this.getSeSealInfoByte(af, name);
		if (null == bytes) {
			return "";
		}
		return Base64Util.encode(bytes);
	}

	/**
	 * 获取国标签名
	 * 
	 * @param af
	 *            签名域
	 * @param name
	 *            签名域名称
	 * @return 签名数据
	 */
	private byte[] getSeSealInfoByte(AcroFields af, String name) {
		PdfDictionary sig = af.getSignatureDictionary(name);
		PdfString psContact = sig.getAsString(PdfName.CONTENTS);
		if (null == psContact) {
			return null;
		}
		// Original bytes include the zero padding after the DER; ASN1InputStream.readObject reads
		// only the first object, so the padding is never parsed.
		return psContact.getOriginalBytes();
	}

	/**
	 * 获取国标签名的原始数据
	 * 
	 * @param af
	 *            签名域
	 * @param name
	 *            签名域名称
	 * @return 原始数据
	 */
	public byte[] getOriginData(AcroFields af, String name) {
		byte[] originData = null;
		try {
			PdfDictionary sig = af.getSignatureDictionary(name);
			// Reads the signed byte ranges from the instance's reader; any failure returns null.
			PdfArray pdfArray = (PdfArray) sig.get(PdfName.BYTERANGE);
			RandomAccessFileOrArray randomAccessFileOrArray = this.reader
					.getSafeFile();
			InputStream rg = new RASInputStream(
					new RandomAccessSourceFactory().createRanged(
							randomAccessFileOrArray.createSourceView(),
							pdfArray.asLongArray()));
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n = 0;
			while (-1 != (n = rg.read(buf))) {
				outputStream.write(buf, 0, n);
			}
			originData = outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originData;
	}

	/**
	 * 使用国标签名验证pdf
	 * 
	 * @param sesSignature
	 *            国标签名
	 * @param originData
	 *            原始数据
	 * @return 错误码
	 */
	public static int gbVerifySignedData(SesSignature sesSignature,
			byte[] originData) {
		// Checks run in a fixed order and the first failure returns its code: certificate parse,
		// SM2 signature, certificate list, seal validity, certificate validity, data hash.
		byte[] signerCertBytes = sesSignature.getCert().getOctets();

		X509CertificateHolder signCert = null;
		try {
			signCert = new X509CertificateHolder(signerCertBytes);
		} catch (IOException e) {
			return VerifyResultCode.SIGNCERT_COLLECT_ERROR.getNCode();
		}
		try {
			// The SM2 signature covers the DER encoding of the toSign structure.
			boolean verifySignature = Sm2SignUtil.verify(signerCertBytes,
					sesSignature.getToSign().toASN1Primitive().getEncoded(),
					sesSignature.getSignature().getBytes());
			if (!verifySignature)
				return VerifyResultCode.SIGN_VERIFY_ERROR.getNCode();
		} catch (IOException e) {
			return VerifyResultCode.SIGN_VERIFY_ERROR.getNCode();
		}
		SealProperty propertyInfo = sesSignature.getToSign().getSeSeal()
				.getSealInfo().getProperty();
		SealCertList certList = propertyInfo.getCertList();
		ASN1Integer certType = propertyInfo.getCertListType();
		boolean compareResult = false;
		byte[] digestSignerCert = sm3Digest(signerCertBytes);
		// List type 1 holds whole certificates compared byte for byte; type 2 holds digests, where
		// each entry's second element is compared with the SM3 digest of the signer certificate.
		// Any other type finds no match.
		if (certType.equals(new ASN1Integer(1L))) {
			DEROctetString[] certListArray = certList.getCerts();
			for (DEROctetString cert : certListArray) {
				if (Arrays.equals(signerCertBytes, cert.getOctets()))
					compareResult = true;
			}
		} else if (certType.equals(new ASN1Integer(2L))) {
			CertDigestObject[] certDigestList = certList.getCertDigestList();
			for (CertDigestObject certDigest : certDigestList) {
				try {
					// An entry that cannot be encoded is skipped.
					if (Arrays.equals(digestSignerCert, DEROctetString.getInstance(
							ASN1Sequence.getInstance(certDigest.getEncoded()).getObjectAt(1)).getOctets()))
						compareResult = true;
				} catch (IOException e) {
				}
			}
		}
		if (!compareResult)
			return VerifyResultCode.SEALCERT_NOTIN_SEALCERTLIST.getNCode();

		try {
			// The signing time must lie strictly inside the seal's validity period.
			Date signDate = sesSignature.getToSign().getTimeInfo().getDate();
			Date sealStartTime = sesSignature.getToSign().getSeSeal()
					.getSealInfo().getProperty().getValidStart().getDate();
			Date sealEndTime = sesSignature.getToSign().getSeSeal()
					.getSealInfo().getProperty().getValidEnd().getDate();
			if (!validateDate(signDate, sealStartTime, sealEndTime)) {
				return VerifyResultCode.SIGN_TIME_NOTIN_SEALVALITE.getNCode();
			}
		} catch (ParseException e) {
			return VerifyResultCode.SIGN_TIME_NOTIN_SEALVALITE.getNCode();
		}
		// The same signing time must also lie strictly inside the signer certificate's validity.
		try {
			if (!validateDate(sesSignature.getToSign().getTimeInfo().getDate(),
					signCert.getNotBefore(), signCert.getNotAfter())) {
				return VerifyResultCode.SIGN_TIME_NOTIN_CERTVALITE.getNCode();
			}
		} catch (ParseException e) {
			return VerifyResultCode.SIGN_TIME_NOTIN_CERTVALITE.getNCode();
		}

		// A null originData makes sm3Digest return null, which never equals dataHash, so it is
		// reported as a hash mismatch.
		byte[] digestData = sm3Digest(originData);
		byte[] data = sesSignature.getToSign().getDataHash().getBytes();

		if (!Arrays.equals(digestData, data))
			return VerifyResultCode.HASH_COMPARE__ERROR.getNCode();

		return 0;
	}

	/**
	 * 验证日期(根据startDate和endDate,查验compartDate)
	 * 
	 * @param compareDate
	 *            要检查的日期
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 日期是否在范围内
	 */
	private static boolean validateDate(Date compareDate, Date startDate,
			Date endDate) {
		// Both ends are exclusive: a date equal to startDate or endDate gives false.
		if (compareDate.after(startDate) && compareDate.before(endDate))
			return true;
		return false;
	}

	/**
	 * 计算SM3摘要
	 * 
	 * @param srcbytes
	 * @return
	 */
	public static byte[] sm3Digest(byte[] srcbytes) {
		try {
			MessageDigest md = MessageDigest
					.getInstance("SM3");
			md.update(srcbytes);
			return md.digest();
		} catch (Exception e) {
			LOGGER.warn("sm3 digest error:{}", e);
		}
		return null;

	}

	private boolean checkSignatureValid(PdfDictionary sig) {
		try{
			PdfArray pdfArray = sig.getAsArray(PdfName.BYTERANGE);
			if(null == pdfArray) {
				return false;
			}
			long[] byteRangeArray = pdfArray.asLongArray();
			if (byteRangeArray == null || byteRangeArray.length != 4) {
				return false;
			}
			int firstOffset = (int)byteRangeArray[0];
			int firstLength = (int)byteRangeArray[1];
			int secondOffset = (int)byteRangeArray[2];
			int secondLength = (int)byteRangeArray[3];
			byte[] pdfBytes = this.getPdfBytes();
			// ByteRange [0, 100, 12102, 500] passes: the gap runs from 100 to 12101, and the
			// 12102-100-2 = 12000 characters after the opening bracket must be letters or digits.
			if(firstOffset != 0 || firstLength <= 0 || secondOffset <= firstLength || secondLength <= 0){
				return false;
			}
			byte[] signValueBytes = new byte[secondOffset - (firstOffset + firstLength) - 2];
			if(null == pdfBytes || pdfBytes.length < secondOffset - (firstOffset + firstLength) - 2) {
				return false;
			}
			// Copying starts one byte after the first range to skip '<', and the length leaves out
			// both brackets.
			System.arraycopy(pdfBytes,firstOffset + firstLength + 1,signValueBytes,0,secondOffset - (firstOffset + firstLength) - 2);
			String val = new String(signValueBytes);
			if(val.matches(REGEX)){
				return true;
			}
			return false;
		}
		catch (Exception e) {
			return false;
		}

	}

	private byte[] getPdfBytes() {
		RandomAccessFileOrArray raf = null;
		byte[] buffer = null;
		ByteArrayOutputStream bos = null;

		try {
			// Reads the whole file from offset 0 into memory and closes the file view afterwards;
			// a failure returns null.
			raf = reader.getSafeFile();
			raf.seek(0);
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = raf.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			buffer = bos.toByteArray();
		} catch (Exception e) {
			LOGGER.error("PdfSignatureReader.class read pdf failed.", e);
		} finally {
			try {
				if (null != bos) {
					bos.close();
				}
				if (null != raf) {
					raf.close();
				}
			} catch (Exception e) {
				LOGGER.error("PdfSignatureReader.class close stream failed.", e);
			}
		}
		return buffer;
	}
	
	/**
	 * 合并pdf
	 * @param srcFile 电子签名文件路径
	 * @param srcPwd 打开密码
	 * @param mergeInfo 合并包信息
	 * @param dstFile pdf输出文件路径
	 * @return 错误码
	 * @throws SuperException 异常
	 */
	public int mergePdf(String srcFile, String srcPwd,String mergeInfo,String dstFile) throws SuperException {
		int retcode = 0;
		// The first round reads the file with the given password; later rounds reopen from the
		// previous round's output.
		if(0 != (retcode = setReader(srcFile,srcPwd))){
			return retcode;
		}
		FileOutputStream fsOutput = null;
		try {
			Document doc = XmlUtil.parseStringToXML(mergeInfo);
			Element root = doc.getDocumentElement();
			NodeList signs = root.getElementsByTagName("signature");
			String outB64 = null;
			for(int i = 0; i < signs.getLength(); i++){
				// Each signature element gets a fresh Signature; an element that fails to load is
				// skipped.
				signInfo = new Signature();
				if(signInfo.loadMergeByXML((Element) signs.item(i)) > 0){
					continue;
				}
				// Chains the rounds: from the second element on, the reader is opened from the
				// Base64 output of the previous round, and an element is skipped if that reopening
				// fails.
				if(i > 0 && setReaderByte(outB64) != 0){
					continue;
				}

				if (null != output) {
					output.close();
				}
				output = new ByteArrayOutputStream();

				stp = PdfStamper.createSignature(reader, output, '\0', null,
						true);

				sap = stp.getSignatureAppearance();

				pendingFields = signInfo.getTgPdfFormFieldList();
				if ((retcode = signInfo.CreateSignStamper(sap, stp)) > 0) {
					return retcode;
				}

				// The hole is sized as in preClose, 12002 for the default size. iText 5 computes the
				// byte range itself, so the merge range from the signature info is not applied.
				HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
				exc.put(PdfName.CONTENTS, SIGN_RANGE_SIZE * 2 + 2);
				// 初始化预留区域
				addPendingFields();
				sap.preClose(exc);
				// mergePDF true stores nothing on signInfo; AddSignData also closes the reader,
				// which the next round replaces.
				AddSignData(signInfo.getMergeSignResult(), signInfo.getMergeHashB64(), true, null);
				// Closes this round's stamper and keeps its output as the input of the next round.
				outB64 = this.GetOutputB64();
				
			}
			// Only the last round's output is written to dstFile.
			fsOutput = new FileOutputStream(dstFile);
			byte[] outByte = Base64Util.decode(outB64);
			fsOutput.write(outByte, 0, outByte.length);
			fsOutput.flush();
		} catch (Exception ex) {
			LOGGER.error("merge pdf failed.", ex);
			throw ErrorsDiscriptor.PdfSigningMergeFailed.e(ex);
		} finally {
			if (null != reader) {
				reader.close();
			}
			if (null != fsOutput) {
				try {
					fsOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return retcode;
	}

	public byte[] getOwnerPassword() {
		return ownerPassword;
	}

	public void setOwnerPassword(byte[] ownerPassword) {
		this.ownerPassword = ownerPassword;
	}

	/**
	 * 根据坐标获取签名对象
	 *
	 * @param signType 签名类型
	 * @param loc 描述文字
	 * @param posX 坐标x
	 * @param posY 坐标y
	 * @param sid 印章id
	 * @param isAddSignTime 是否添加时间
	 * @return 签名对象
	 */
	public Signature getSignature(Integer signType, String[] loc, float posX,
			float posY, String sid, boolean isAddSignTime) {
		// Uses the current reader to build a Signature placed at the given coordinates.
		return PosUtil.getSignature(reader, signType, loc, posX, posY, sid, isAddSignTime);
	}
}
