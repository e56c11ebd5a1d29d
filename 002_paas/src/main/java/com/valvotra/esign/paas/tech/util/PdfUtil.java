package com.valvotra.esign.paas.tech.util;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that fill AcroForm templates, stamp images onto pages and check whether a PDF
 * already carries signatures.
 */
public class PdfUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(PdfUtil.class);

  /**
   * 填充pdf模板数据并返回pdf预览流数据
   *
   * @param templateReader
   * @param userFormkeyvaluepair
   * @return pdf预览数据
   * @throws SuperException
   * @throws IOException
   * @throws DocumentException
   */
  public static byte[] fillPdfTemplateWithData(PdfReader templateReader,
                                               Map<String, Object> userFormkeyvaluepair) throws SuperException, IOException, DocumentException {
    byte[] destPdfStream = null;
    /**
     * pdf文件内容输出流
     */
    ByteArrayOutputStream pdfStreamOutput = new ByteArrayOutputStream();
    /**
     * PDF模板填充数据
     */
    PdfStamper stamper = null;

    try {
      /**
       * 实例化模版填充工具
       */
      stamper = new PdfStamper(templateReader, pdfStreamOutput);

      /**
       * 填充模版数据
       */
      insertTextToPdf(stamper.getAcroFields(), userFormkeyvaluepair);

      // Flattening is applied when the stamper closes, so it must be set before close. The filled
      // fields become fixed page content instead of editable fields.
      stamper.setFormFlattening(true);
    } catch (Exception e) {
      // Any failure while stamping is rethrown as an internal-service error. The finally block
      // still closes the stamper and the stream.
      throw ErrorsDiscriptor.InternalService.e(e);
    } finally {
      if (null != stamper) {
        // Closing the stamper is what writes the finished PDF into pdfStreamOutput, so this must
        // run before the bytes are read below.
        stamper.close();
      }
      if (null != pdfStreamOutput) {
        // The bytes are read only after the stamper has closed, so they hold the complete
        // document.
        destPdfStream = pdfStreamOutput.toByteArray();
        pdfStreamOutput.close();
      }
    }
    LOGGER.info("create pdf by modify pdf Template end.");
    return destPdfStream;
  }

  /**
   * 填充模版数据
   *
   * @param form
   * @param userFormkeyvaluepair
   * @throws IOException
   * @throws DocumentException
   */
  private static void insertTextToPdf(AcroFields form, Map<String, Object> userFormkeyvaluepair)
      throws IOException, DocumentException {
    // The loop runs over the template's fields, not the map's keys. Map entries with no matching
    // field are ignored, and fields whose value is null or absent keep their template content.
    // Values are written using toString().
    for (Object objectKey : form.getFields().keySet()) {
      String key = objectKey.toString();

      if (null != userFormkeyvaluepair.get(key)) {
        form.setField(key, userFormkeyvaluepair.get(key).toString());
      }
    }
  }

  /**
   * 给文件指定的页码增加一张图片
   *
   * @param stamper 要增加图片的pdf
   * @param image 要增加的图片
   * @param x 要增加图片的地方
   * @param y 要增加图片的地方
   * @param position 要增加图片的页码
   * @throws IOException
   * @throws DocumentException
   */
  public static void addImage(PdfStamper stamper,
                              Image image,
                              float x,
                              float y,
                              int position) throws IOException, DocumentException {

    // Coordinates are PDF user-space points measured from the page's bottom-left corner. position
    // is the 1-based page number.
    image.setAbsolutePosition(x, y);
    stamper.getOverContent(position).addImage(image);
  }

  /**
   * 将图片(二维码)添加到右上角
   *
   * @param stamper
   * @param bytes
   * @param width
   * @param height
   * @param position
   * @throws IOException
   * @throws DocumentException
   */
  public static void addImageUpperRight(PdfStamper stamper,
                                        byte[] bytes,
                                        float width,
                                        float height,
                                        int position) throws IOException, DocumentException {
    Image image = Image.getInstance(bytes);

    image.scaleAbsolute(width, height);

    // Offsets come from A4 dimensions (595 x 842 points), whatever the real page size is. For
    // example, a 100 x 100 image is placed at x=495, y=742, so its top-right corner meets the A4
    // top-right corner.
    addImage(stamper, image, PageSize.A4.getWidth() - image.getScaledWidth(),
        PageSize.A4.getHeight() - image.getScaledHeight(), position);
  }

  /**
   * add image to pdf, and you can custom the offset
   *
   * @param stamper
   * @param bytes
   * @param width
   * @param height
   * @param x
   * @param y
   * @param position
   * @throws IOException
   * @throws DocumentException
   */
  public static void addScaledImage(PdfStamper stamper,
                                    byte[] bytes,
                                    float width,
                                    float height,
                                    float x,
                                    float y,
                                    int position) throws IOException, DocumentException {
    Image image = Image.getInstance(bytes);

    image.scaleAbsolute(width, height);

    addImage(stamper, image, x, y, position);
  }

  /**
   * 判断pdf文档是否有签名章内容
   *
   * @param path 文件路径
   * @return true已经签署了,false未签署
   */
  public static boolean hasSigned(String path) throws IOException {
    // The reader is closed in finally even when opening or checking throws.
    PdfReader reader = null;
    try {
      reader = new PdfReader(path);
      return hasSigned(reader);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * 判断pdf内容是否有签名章
   *
   * @param content 文件内容
   * @return true已经签署了,false未签署
   * @throws IOException
   */
  public static boolean hasSigned(byte[] content) throws IOException {
    PdfReader reader = null;
    try {
      reader = new PdfReader(content);
      return hasSigned(reader);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }


  private static boolean hasSigned(PdfReader reader) {
    // A document counts as signed when the form has at least one signature name. A PDF with no
    // form at all counts as unsigned.
    return !reader.getAcroFields().getSignatureNames().isEmpty();
  }


  /**
   * 添加二维码或是图片到右上角
   *
   * @param src 文件路径
   * @param srcPwd 密码
   * @param dest 目标文件存放路径
   * @param image 图片
   * @param width 宽度
   * @param height 高度
   * @throws IOException
   * @throws DocumentException
   */
  public static void addImageToPdfFileUpperRight(String src, byte[] srcPwd, String dest,
                                                 byte[] image, float width, float height)
      throws IOException, DocumentException {

    // With no image, nothing is written and dest is not created.
    if (image == null) {
      return;
    }

    PdfReader pdfReader = null;
    PdfStamper stamper = null;
    FileOutputStream destStream = null;

    try {
      pdfReader = new PdfReader(src, srcPwd);

      destStream = new FileOutputStream(dest);
      stamper = new PdfStamper(pdfReader, destStream);

      // The image is added to page 1 only.
      addImageUpperRight(stamper, image, width, height, 1);
    } finally {
      if (stamper != null) {
        stamper.close();
      }

      if (destStream != null) {
        destStream.close();
      }

      if (pdfReader != null) {
        pdfReader.close();
      }
    }
  }

  /**
   * 添加二维码或是图片到右上角
   *
   * @param pdfStream pdf文件内容
   * @param opwd 密码
   * @param image 图片
   * @param width 宽度
   * @param height 高度
   * @return 目标文件内容
   * @throws IOException
   * @throws DocumentException
   */
  public static byte[] addImageToPdfStreamUpperRight(byte[] pdfStream, byte[] opwd,
                                                     byte[] image, float width, float height)
      throws IOException, DocumentException {

    // With no image, the input array itself is returned unchanged.
    if (image == null) {
      return pdfStream;
    }

    PdfReader pdfReader = null;
    PdfStamper stamper = null;
    ByteArrayOutputStream destPdfStream = null;

    try {
      pdfReader = new PdfReader(pdfStream, opwd);

      destPdfStream = new ByteArrayOutputStream();

      stamper = new PdfStamper(pdfReader, destPdfStream);

      addImageUpperRight(stamper, image, width, height, 1);

      // Closing the stamper writes the finished PDF; the close in finally then does nothing.
      stamper.close();
      return destPdfStream.toByteArray();
    } finally {
      if (stamper != null) {
        stamper.close();
      }
      if (pdfReader != null) {
        pdfReader.close();
      }
      if (destPdfStream != null) {
        destPdfStream.close();
      }
    }
  }
}
