/*
 * Declares generating a document from a template filled with a data map, signed or not according
 * to the sign flag, and finding a keyword's position in a file given its id. The
 * createFileFromTemplate overloads first add a font choice, then an image DPI and a list of table
 * definitions.
 */
package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.bean.PdfTableBean;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.DocKeywordPositionResult;
import com.valvotra.esign.paas.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.paas.tech.enums.FontNames;

import java.util.List;
import java.util.Map;

/**
 * 描述：文档模版生成
 */
public interface PdfDocumentService {

    /**
     * 描述：生成文档
     */
    FileCreateFromTemplateResult createFileFromTemplate(SignFilePdfParam signFilePdfParam, boolean sign, Map<String, Object> tplData);

    FileCreateFromTemplateResult createFileFromTemplate(SignFilePdfParam signFilePdfParam, boolean sign, Map<String, Object> tplData, FontNames fontNames);

    /**
     * This is the widest overload; generateImgDpi is a boxed Float, so callers can pass null.
     */
    FileCreateFromTemplateResult createFileFromTemplate(SignFilePdfParam signFilePdfParam, boolean sign, Map<String, Object> tplData, FontNames fontNames, Float generateImgDpi, List<PdfTableBean> tables);

    /**
     * 描述：文档关键字定位
     */
    DocKeywordPositionResult getDocKeyPosition(String fileId, String keyword);

}
