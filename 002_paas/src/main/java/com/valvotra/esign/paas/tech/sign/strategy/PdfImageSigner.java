/*
 * Adds a visible image signature field to a PDF and merges in a signature from the remote signer.
 * signDigest first loads the image (cropping it if asked), adds the field and its image through a
 * PdfKeywordLocator and names it. It then hashes the locator's range bytes with SHA-256, asks the
 * AbstractSigner to sign that hash and merges the Base64 result into the document. The locator is
 * released before the output is read. The inner PdfSigningSession covers the same task with iText
 * directly, with the call order open, prepare, getSignatureRange, embedSignature, result, close.
 */
package com.valvotra.esign.paas.tech.sign.strategy;

import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.sdk.image.ImageConverter;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.util.DigestUtil;
import com.valvotra.esign.paas.tech.util.IOUtil;
import com.valvotra.esign.paas.tech.util.ImageCutUtil;
import com.valvotra.esign.paas.tech.util.InetAddressUtils;
import com.valvotra.esign.paas.tech.util.TimeFormatUtil;
import com.valvotra.esign.paas.tgpdfsign.enums.PdfGStateType;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfKeywordLocator;
import com.valvotra.esign.paas.tgpdfsign.sign.SignFieldOptions;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignature;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfImageSigner extends AbstractImageSigner {

	private static final Logger LOGGER = LoggerFactory.getLogger(PdfImageSigner.class);
	
	/**
	 * Set through setImage or loaded in prepareImage. When cutImage is true it is replaced by the
	 * cropped copy.
	 */
	private BufferedImage image;
	
	protected String signatureName;

	private boolean cutImage;
	
	/**
	 * Page and rectangle of the field. getPlacement is protected, so subclasses can supply it
	 * another way.
	 */
	private AcroFields.FieldPosition placement;		  
	
	public PdfImageSigner(AbstractServiceClient client, SignPDFDocBean document, AbstractSigner signer,
			String signatureName, String opts, boolean cutImage, AcroFields.FieldPosition placement) {
		super(client, document, null, null, opts, signer);
		this.signatureName = signatureName;
		this.cutImage = cutImage;
		this.placement = placement;
	}
	
	protected AcroFields.FieldPosition getPlacement() throws SuperException {
		return placement;
	}

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    @Override
	protected void prepareImage(String opts) throws SuperException {
		//未设置图片时加载印章图片
	    if (image == null) {
	        // An image given through setImage is kept. Only a missing one is loaded.
	        image = this.loadImage();
	    }
		if(cutImage) {
			// The rectangle size is truncated to int. Example: 120.7 by 80.2 crops to 120x80.
			int w = (int)this.getPlacement().position.getWidth();
			int h = (int)this.getPlacement().position.getHeight();
			this.image = ImageCutUtil.cutBufferedImage(this.image,w,h);
		}
	}

	@Override
	protected void prepareDocument(SignPDFDocBean document) throws SuperException, IOException {
		//do nothing

	}

	@Override
	protected byte[] signDigest(String opts) throws SuperException {
		//生成图片
		prepareImage(opts);
		
	    PdfKeywordLocator locService= createLocator(this.document);
		
	    // The field is added and named before getRangeBytes is called, so the hashed bytes are
	    // read after the field exists.
	    addAppearance(locService, this.getPlacement());
		
		locService.setFieldName(signatureName);
		
		// The same hex digest is sent to the signer and later to mergeSignature.
		String digest = DigestUtil.sha256Digest(locService.getRangeBytes());
		
		// opts is passed as the account argument of sign.
		signer.sign(opts, digest);
		// A result that does not decode as Base64 stops signing before anything is merged.
		if(null == Base64Util.decode(this.signer.signature())) {
			LOGGER.warn("decode signature with base64 failed.");
			throw ErrorsDiscriptor.Sign_SignResultIsEmtpy.e(this.signer.signature());
		}
		// Merge errors become PdfSigningMergeFailed. The locator is released in both cases, and
		// the result is read afterwards.
		try {
			this.applySignature(locService,this.signer.signature(),digest);
		} catch (Exception e) {
		    e.printStackTrace();
			throw ErrorsDiscriptor.PdfSigningMergeFailed.e(e.getMessage());
		} finally {
			locService.release();
		}
		return locService.getResult();
	}
	
	private void applySignature(PdfKeywordLocator locService, String signature, String hash) throws SuperException {
		//将签名结果合并到文档
		locService.mergeSignature(signature, hash);
	}
	
	
	/**
	 * Builds the field options. The position comes from rect.CH() and rect.CK(), the page from
	 * placement.page, and the stamp size equals the rectangle. The image is sent as PNG bytes with
	 * multiply blending and no sign time.
	 */
	private void addAppearance(PdfKeywordLocator locService, AcroFields.FieldPosition placement) throws SuperException {
	    Rectangle rect = placement.position;

        //构造一个图片签名域
        SignFieldOptions signOptions = new SignFieldOptions();
        signOptions.setPosX(rect.CH());
        signOptions.setPosY(rect.CK());
        signOptions.setPage(String.valueOf(placement.page));
        signOptions.setAddSignTime(false);
        signOptions.setImageSign(true);
        signOptions.setGStateType(PdfGStateType.BM_MULTIPLY);

        //增加章
        com.valvotra.esign.paas.tgpdfsign.image.ImageOptions imgOpt  = signOptions.getSignConfig().getSealConfig().getImageOptions();
        imgOpt.setHeight(rect.getHeight());
        imgOpt.setWidth(rect.getWidth());
        
        byte[] img;
        try {
            
            img = ImageConverter.toBytes(this.image, "png");
            imgOpt.setData(img);
            locService.addSignField(signOptions);
        } catch (Exception e) {
            // Failures in PNG conversion or in adding the field are all reported as
            // PdfSigningCreateStampFailed.
            throw ErrorsDiscriptor.PdfSigningCreateStampFailed.e(e);
        }
	}


	/**
	 * Must be used in order: open loads the reader, prepare writes the document with a reserved
	 * gap, getSignatureRange returns the bytes to sign, embedSignature fills the gap, and result
	 * returns the signed PDF.
	 */
	class PdfSigningSession implements Closeable {
		private final Logger LOGGER = LoggerFactory.getLogger(PdfSigningSession.class);

		private PdfReader reader;

		private PdfSignatureAppearance appearance;

		private PdfStamper stamper;

		private ByteArrayOutputStream output;

		public PdfSigningSession() {
			super();
		}

		public PdfSigningSession open(SignPDFDocBean document) throws SuperException {
			ByteArrayInputStream is = new ByteArrayInputStream(document.getStream());
			try {
				// The reader opens the document with the owner password's bytes. An IOException
				// becomes PDF_OPEN_FAILED.
				this.reader = new PdfReader(is, document.getOwnerPassword().getBytes());
			} catch (IOException e) {
				LOGGER.error("create pdf reader failed.", e);
				throw ErrorsDiscriptor.PDF_OPEN_FAILED.e();
			}

			return this;
		}

		public void prepare(BufferedImage image, AcroFields.FieldPosition placement, String image64Data)
				throws SuperException {
			
			//中间pdf文件在此内存输出流中输出，包含原pdf文件、印章图片及签名域，尚不包含签名本身
			this.output = new ByteArrayOutputStream();
			try {
				
				// Append mode writes the signature as an incremental update after the existing
				// revision. The '\0' keeps the reader's PDF version.
				this.stamper = PdfStamper.createSignature(this.reader, this.output, '\0', null, true);

				// get the signature appearance of pdf
				this.appearance = this.stamper.getSignatureAppearance();
				this.appearance.setVisibleSignature(placement.position, placement.page,
						signatureName);
				this.appearance.setSignDate(Calendar.getInstance());
				this.appearance.setSignatureGraphic(Image.getInstance(ImageConverter.toImageBytes(image, "png")));
				this.appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);

				// The dictionary declares a detached PKCS#7 signature.
				PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE,PdfName.ADBE_PKCS7_DETACHED);
				dic.setDate(new PdfDate(this.appearance.getSignDate()));
				// The reason carries image64Data. The location is the local address plus the
				// current time.
				dic.setReason(image64Data);// 签名理由
				dic.setLocation(
						new StringBuilder(InetAddressUtils.localhostAddress())
								.append(",").append(TimeFormatUtil.dateTimeToString(new Date()))
								.toString());
				this.appearance.setCryptoDictionary(dic);
			} catch (Exception e) {
				LOGGER.error("prepare signature exception.", e);
				throw ErrorsDiscriptor.PDFSignautreCreateFailed.e(e.getMessage());
			}
			HashMap exc = new HashMap(4);
			// Reserves 12002 characters for CONTENTS: 6000 bytes written as hex take 12000, plus 2
			// for the angle brackets. This must match the 6000-byte buffer in embedSignature.
			exc.put(PdfName.CONTENTS, new Integer(12002));
			try {
				// preClose writes everything except the reserved gap, which getRangeStream then
				// exposes.
				appearance.preClose(exc);
			} catch (Exception e) {
				LOGGER.error("sap.preClose failed at prepare signature. ", e);
				throw ErrorsDiscriptor.PDFSignautreCreateFailed.e(e.getMessage());
			}

		}

		public void embedSignature(byte[] signature)
				throws IOException, DocumentException, CMSException {
				
				//   组装整个签名信封
				CMSSignedData signedData = new CMSSignedData(signature);
				byte encodedSign[] = signedData.getEncoded();

				// adjust signature length
				byte realSign[] = new byte[6000];
				System.arraycopy(encodedSign, 0, realSign, 0, encodedSign.length);
				PdfString dic2 = new PdfString(realSign);
				// Hex writing gives the 12002-character form reserved in prepare.
				dic2.setHexWriting(true);

				PdfDictionary dic3 = new PdfDictionary();
				dic3.put(PdfName.CONTENTS, dic2);
				// Writes the CMS bytes into the gap and completes the output stream.
				this.appearance.close(dic3);
			
		}

		/**
		 * Valid only after prepare, which creates the appearance. The stream is copied in
		 * 8192-byte chunks and always closed.
		 */
		public byte[] getSignatureRange() throws SuperException {
			InputStream rangeStream=null;
			try {
				rangeStream = this.appearance.getRangeStream();

				ByteArrayOutputStream signedByteArray = new ByteArrayOutputStream();
				byte[] signBuff = new byte[8192];
				int signLen = 0;
				while (-1 != (signLen = rangeStream.read(signBuff, 0, signBuff.length))) {
					signedByteArray.write(signBuff, 0, signLen);
				}

				return signedByteArray.toByteArray();
			} catch (Exception e) {
				LOGGER.error("get range stream from pdf failed.", e);
				throw ErrorsDiscriptor.PDFSignautreRangeReadFailed.e(e.getMessage());
			} finally {
				IOUtil.closeQuietly(rangeStream);
			}

		}

		/**
		 * Complete only after embedSignature has closed the appearance.
		 */
		public byte[] result() {
			return this.output.toByteArray();
		}

		@Override
		public void close() {
			// The reader is closed first. Only errors from the stamper are caught and logged.
			if (this.reader != null) {
				this.reader.close();
			}
			if (this.stamper != null) {
				try {
					this.stamper.close();
				} catch (Exception e) {
					LOGGER.error("close pdf exeption.", e);
				}
			}

		}

	}

}
