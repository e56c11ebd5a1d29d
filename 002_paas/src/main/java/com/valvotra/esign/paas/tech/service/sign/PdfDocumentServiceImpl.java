/*
 * Fills PDF form templates and finds keyword positions in PDFs. The createFileFromTemplate
 * overloads narrow to the six-argument one, defaulting the font to SIMSUN and the font size and
 * tables to null. That method loads one font into the filler and returns bytes or a written file,
 * depending on whether an output path is set. getDocKeyPosition splits a comma list of keywords
 * and opens the file once with PdfKeywordLocator. It then turns each keyword's position string
 * into per-page coordinate lists through parsePositionList.
 */
package com.valvotra.esign.paas.tech.service.sign;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.google.common.collect.Lists;
import com.valvotra.esign.paas.pdf.template.PdfTemplateFiller;
import com.valvotra.esign.paas.pdf.template.model.PdfTableModel;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.DocKeyWordPositionBean;
import com.valvotra.esign.paas.tech.bean.bean.PdfTableBean;
import com.valvotra.esign.paas.tech.bean.bean.PositionBean;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.DocKeywordPositionResult;
import com.valvotra.esign.paas.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.FontNames;
import com.valvotra.esign.paas.tech.enums.PdfTemplateCreater;
import com.valvotra.esign.paas.tech.service.PdfDocumentService;
import com.valvotra.esign.paas.tech.util.CollectionUtil;
import com.valvotra.esign.paas.tgpdfsign.sign.PdfKeywordLocator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfDocumentServiceImpl extends BaseService implements PdfDocumentService {

    private static final Logger log = LoggerFactory.getLogger(PdfDocumentServiceImpl.class);

    /**
     * getDocKeyPosition splits keywords on this character, so a comma can never be part of a
     * keyword.
     */
    private static final String SEPARATOR = ",";

    public PdfDocumentServiceImpl() {
        super();
    }

    public PdfDocumentServiceImpl(AbstractServiceClient client) {
        super(client);
    }

    @Override
    public FileCreateFromTemplateResult createFileFromTemplate(SignFilePdfParam fileBean, boolean flatFlag, Map<String, Object> txtFields) {
        return createFileFromTemplate(fileBean, flatFlag, txtFields, FontNames.SIMSUN);
    }

    @Override
    public FileCreateFromTemplateResult createFileFromTemplate(SignFilePdfParam fileBean, boolean flatFlag, Map<String, Object> txtFields, FontNames fontName) {
        return createFileFromTemplate(fileBean, flatFlag, txtFields, fontName, null, null);
    }

    @Override
    public FileCreateFromTemplateResult createFileFromTemplate(SignFilePdfParam fileBean, boolean flatFlag, Map<String, Object> txtFields, FontNames fontName, Float fontSize, List<PdfTableBean> tables) {
        // Only SuperException is caught and turned into a failed result. Any other exception
        // leaves the method, for example a NullPointerException from a null fileBean or fontName.
        try {
            fileBean.check();

            PdfTemplateFiller pdfTemplate = new PdfTemplateFiller(fileBean.getBytes(), fileBean.getPassword(), txtFields, fontSize);
            // The filler gets exactly one font, keyed by "/fonts/" plus fontName.getName() plus
            // ".ttf". FontUtil loads its bytes by the bare name.
            Map fonts = new HashMap<>();
            String rname = fontName.getName();
            String rfullname = "/fonts/" + rname + ".ttf";
            fonts.put(rfullname, FontUtil.loadFontBytes(rname));
            pdfTemplate.setFonts(fonts);
            if (CollectionUtils.isNotEmpty(tables)) {
                // 通过JSON转换为模板的表格模型
                pdfTemplate.setTables(tables.stream().map(table -> JsonHelper.fromJson(JsonHelper.toJson(table), PdfTableModel.class)).collect(Collectors.toList()));
            }

            // A blank output path selects the in-memory route; a set path writes the file. On the
            // byte route, a non-success code is rethrown as a SuperException with the same code
            // and message, and the catch below turns it back into a failed result. The file route
            // returns the creator's result without checking its code.
            if (StringUtils.isBlank(fileBean.getDstPdfFile())) {
                log.info("fillPdfByByte,fontName:{}", rname);
                FileCreateFromTemplateResult byteResult = PdfTemplateCreater.INSTANCE.byteCreateFromTemplate(getClient(), pdfTemplate, flatFlag);
                if (ErrorsDiscriptor.Success.code() != byteResult.getErrCode()) {
                    log.error("create file from stream template failed.");
                    throw ErrorsDiscriptor.direct(byteResult.getErrCode(), byteResult.getMsg());
                }
                return byteResult;
            } else {
                log.info("fillPdfByFile,fontName:{}", rname);
                return PdfTemplateCreater.INSTANCE.createFromTemplate(getClient(), pdfTemplate, fileBean.getDstPdfFile(), flatFlag);
            }
        } catch (SuperException e) {
            log.error("create pdf creator exception. ", e);
            return ResultUtil.failed(e,FileCreateFromTemplateResult.class);
        }
    }

    @Override
    public DocKeywordPositionResult getDocKeyPosition(String filePath, String keywords) {
        if (StringUtil.isNull(filePath) || StringUtil.isNull(keywords)) {
            return ResultUtil.failed(ErrorsDiscriptor.MissingArgumentsSpec.e("filePath、keywords不能为空"),DocKeywordPositionResult.class);
        }
        DocKeywordPositionResult result = new DocKeywordPositionResult();
        // Pieces that StringUtil.isNull rejects are dropped and repeats collapse in the set, so
        // "a,b,a" gives {a, b}. If nothing is left, the result is returned with no position beans
        // set. Set order is unspecified, so the output order need not follow the input.
        String[] kws = keywords.split(SEPARATOR);
        Set<String> kSet = new HashSet<>();
        if (kws.length > 0) {
            for (String kw : kws) {
                if(!StringUtil.isNull(kw)){
                    kSet.add(kw);
                }
            }
        }
        if(!CollectionUtil.isNotEmpty(kSet)){
            return result;
        }

        List<DocKeyWordPositionBean> posBeans = Lists.newArrayList();

        PdfKeywordLocator locator = new PdfKeywordLocator();
        // close runs only after a successful open; a file that cannot be opened is a read error.
        try {
            locator.open(filePath);
        } catch (IllegalStateException e) {
            log.error("打开文档失败: ", e);
            return ResultUtil.failed(ErrorCode.FILE_READ_ERROR.e(filePath), DocKeywordPositionResult.class);
        }
        try {
            // The locator runs once per distinct keyword on the opened file. Any exception,
            // including a NumberFormatException from a bad coordinate, discards every position
            // found so far and returns Unknown. The finally block closes the locator on both
            // paths.
            for (String kw : kSet) {
                String positionStr = locator.locate(kw);
                DocKeyWordPositionBean bean = new DocKeyWordPositionBean();
                bean.setFilePath(filePath);
                bean.setKeyWord(kw);
                List<PositionBean> positionList = parsePositionList(positionStr);
                bean.setPositionList(positionList);
                posBeans.add(bean);
            }
        } catch (Exception e) {
            log.error("解析文档关键字失败: ", e);
            return ResultUtil.failed(ErrorsDiscriptor.Unknown.e(),DocKeywordPositionResult.class);
        } finally {
            locator.close();
        }
        result.setDocKeyWordPositionBeans(posBeans);
        return result;
    }


    /**
     * 解析pdf返回的位置信息
     *
     * @param positionStr pdf返回的位置信息字符串
     *                    页码,x坐标，y坐标|0,424.374,427.614|0,429.800,371.4152|1,384.574,165.325|
     * @return 位置信息集合
     */
    private List<PositionBean> parsePositionList(String positionStr) {
        List<PositionBean> list = Lists.newArrayList();
        if (StringUtil.isNull(positionStr)) {
            return list;
        }
        // Take "0,424.374,427.614|0,429.800,371.4152|1,384.574,165.325|". Splitting on the escaped
        // pipe gives three segments, because String.split drops the trailing empty piece. Page "0"
        // then collects two coordinates in order and page "1" collects one. Each map entry becomes
        // one PositionBean.
        String[] pl = positionStr.split("\\|");
        if (pl.length > 0) {
            Map<String, List<PositionBean.CoordinateBean>> map = null;
            for (String cs : pl) {
                String[] cinfo = cs.trim().split(",");
                // Segments without exactly three fields are skipped.
                if (cinfo.length == 3) {
                    PositionBean.CoordinateBean coordinate = new PositionBean.CoordinateBean();
                    coordinate.setPosx(Float.parseFloat(cinfo[1]));
                    coordinate.setPosy(Float.parseFloat(cinfo[2]));

                    // The map is created lazily, so a string with no three-field segment leaves it
                    // null and the method returns an empty list.
                    if (map == null) {
                        map = new HashMap<>();
                    }

                    if (map.containsKey(cinfo[0])) {
                        map.get(cinfo[0]).add(coordinate);
                    } else {
                        map.put(cinfo[0], Lists.newArrayList(coordinate));
                    }
                }
            }

            if (map != null && map.size() > 0) {
                // HashMap iteration order is unspecified, so the returned pages are not sorted by
                // index.
                for (Map.Entry<String, List<PositionBean.CoordinateBean>> entry : map.entrySet()) {
                    PositionBean bean = new PositionBean();
                    // A page field that is not an integer throws NumberFormatException to the
                    // caller.
                    int pageIndex = Integer.parseInt(entry.getKey());
                    bean.setPageIndex(pageIndex);
                    bean.setCoordinateList(entry.getValue());
                    list.add(bean);
                }
            }
        }
        return list;
    }
}
