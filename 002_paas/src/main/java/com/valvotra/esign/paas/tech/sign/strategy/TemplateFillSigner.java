/*
 * Signs a PDF at a named signature field, filling the template first when the document has no
 * signatures yet. prepareDocument opens the PDF, with the owner password if one is given. If the
 * PDF already holds signatures it records every signature field's position. Otherwise it fills the
 * template through PdfTemplateFiller with the parameters, a SIMSUN font, optional tables and
 * scale, swaps in the filled bytes and takes the fields from the filler. getPlacement then looks
 * up signatureName in that map, so prepareDocument must run before it.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.pdf.template.PdfTemplateFiller;
import com.valvotra.esign.paas.pdf.template.model.PdfTableModel;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import com.valvotra.esign.paas.tech.bean.bean.PdfTableBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.enums.FontNames;
import com.valvotra.esign.paas.tech.enums.PdfTemplateCreater;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.util.RequestUtil;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动填充签名域签名方式
 *
 */
public class TemplateFillSigner extends PdfImageSigner {

	private static final Logger LOGGER = LoggerFactory.getLogger(TemplateFillSigner.class);

	/**
	 * Field name to position; stays null until prepareDocument fills it.
	 */
	private Map<String, AcroFields.FieldPosition> signatureFields;

	private Map<String, Object> templateParams;

	private List<PdfTableBean> tableBeans;

	/**
	 * May be null; the shorter constructor passes null.
	 */
	private Float templateScale;

	public TemplateFillSigner(
							  AbstractServiceClient serviceClient, SignPDFDocBean docBean, AbstractSigner signRequest,
							  Map<String, Object> templateParams, String signatureName, String sealData,
							  boolean advanceSign) {
		// Delegates with no template scale and no tables.
		this(serviceClient, docBean, signRequest, templateParams, null, signatureName, sealData, advanceSign,null);
	}

	public TemplateFillSigner(
							  AbstractServiceClient serviceClient, SignPDFDocBean docBean, AbstractSigner signRequest,
							  Map<String, Object> templateParams, Float templateScale, String signatureName, String sealData,
							  boolean advanceSign, List<PdfTableBean> tableBeans) {
		super(serviceClient, docBean, signRequest, signatureName, sealData, advanceSign, null);
		this.templateParams = templateParams;
		this.tableBeans = tableBeans;
		this.templateScale = templateScale;
	}

	@Override
	protected AcroFields.FieldPosition getPlacement() throws SuperException {
		return findSignatureFieldByName(signatureName);
	}


	@Override
	protected void prepareDocument(SignPDFDocBean docBean) throws SuperException, IOException {
		long start = System.currentTimeMillis();
		PdfReader pdfReader = null;
		// With no owner password the PDF opens without one; a wrong password is reported as an
		// auto-fill failure.
		if (docBean.getOwnerPassword() == null) {
			pdfReader = new PdfReader(docBean.getStream());
		} else {
			try {
				pdfReader = new PdfReader(docBean.getStream(), docBean.getOwnerPassword().getBytes());
			} catch (BadPasswordException e) {
				throw ErrorsDiscriptor.Sign_AutoFillTextFieldFailed.e();
			}
		}
		AcroFields sourcePdfAcroFields = pdfReader.getAcroFields();
		// 如果文档已有签名域，则直接加签
		if (CollectionUtils.isNotEmpty(sourcePdfAcroFields.getSignatureNames())) {
			// The check uses iText's signed field names, but the loop records every signature
			// field, signed or blank.
			signatureFields = new HashMap<>(16);
			for (String signatureName : sourcePdfAcroFields.getAllSignatureNames()) {
				// Only the first widget position of each field is kept.
				AcroFields.FieldPosition fieldPosition = sourcePdfAcroFields.getFieldPositions(signatureName).get(0);
				signatureFields.put(signatureName, fieldPosition);
			}
			pdfReader.close();
			// An early return skips the template fill entirely, so templateParams and tableBeans
			// are ignored for such documents.
			return;
		}
		pdfReader.close();

		// 如果原始文件没有签名域，则在加签前先给文件添加签名域
		PdfTemplateFiller filler = null;
		// Stream mode fills from the in-memory bytes; otherwise from the source file.
		if (docBean.isStreamMode()) {
			filler = new PdfTemplateFiller(docBean.getStream(), docBean.getOwnerPassword(), templateParams,
					templateScale);
		} else {
			filler = new PdfTemplateFiller(docBean.getSrcFile(), docBean.getOwnerPassword(), templateParams,
					templateScale);
		}
		// 处理字体
		Map fontStreamMap = new HashMap<>();
		String fontName = FontNames.SIMSUN.getName();
		// The font bytes are registered under the key "/fonts/<name>.ttf", for example "/fonts/" +
		// the SIMSUN name + ".ttf".
		String fontKey = "/fonts/" + fontName + ".ttf";
		fontStreamMap.put(fontKey, FontUtil.loadFontBytes(fontName));
		filler.setFonts(fontStreamMap);
		//填充表格
		if (CollectionUtils.isNotEmpty(tableBeans)) {
			// Each table bean is turned into a PdfTableModel by a JSON round trip, which maps
			// fields by matching names.
			filler.setTables(tableBeans.stream().map(bean ->
					JsonHelper.fromJson(JsonHelper.toJson(bean), PdfTableModel.class))
					.collect(Collectors.toList()));
		}
		LOGGER.info("fillPdfBeforeSign,fontName:{}", fontName);
		// Later signing steps work on the filled bytes, not on the original stream.
		byte[] outStream = createPdfFromTemplate(filler).getStream();
		docBean.setStream(outStream);
		LOGGER.info("FillTemplatePdfSigner.processPdfFile cost:{}", System.currentTimeMillis() - start);
	}

	/**
	 * 直接使用pdf填充工具去填充文件
	 *
	 */
	private FileCreateFromTemplateResult createPdfFromTemplate(PdfTemplateFiller filler) throws SuperException {
		FileCreateFromTemplateResult templateResult =
				PdfTemplateCreater.INSTANCE.byteCreateFromTemplate(getClient(), filler, true);
		// A failed creation is raised with the service's own code and message.
		if (!RequestUtil.isRequestSuccess(templateResult)) {
			throw ErrorsDiscriptor.direct(templateResult.getErrCode(), templateResult.getMsg());
		}
		// Fields are taken from the filler only after a successful fill.
		this.signatureFields = filler.getSignatureFields();
		return templateResult;
	}

	/**
	 * A name not found raises NoPreSettedSignatureFound carrying that name.
	 */
	public AcroFields.FieldPosition findSignatureFieldByName(String fieldName) throws SuperException {
		if (signatureFields.containsKey(fieldName)) {
			return this.signatureFields.get(fieldName);
		} else {
			LOGGER.warn("no signature field found. fieldName: {} ", fieldName);
			throw ErrorsDiscriptor.NoPreSettedSignatureFound.e(fieldName);
		}
	}

}
