/*
 * Error catalogue for the service: each constant pairs a numeric code with a Chinese message.
 * Messages with %s are format templates that take one argument, and the rest are fixed text. The
 * leading digit groups the codes: 1 for parameters and start-up, 2 for accounts, 3 for seals, 4
 * for templates, 5 for authorisation, 6 for signing, 7 for PDF verification and 8 for evidence and
 * certificate files. Fields in an interface are implicitly public, static and final, so these are
 * shared constants. convertException covers codes that have no constant here.
 */
package com.valvotra.esign.paas.tech.constant;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.exception.collector.meta.ErrorMeta;

public interface ErrorCode {

    /**
     * Code 0 is the only success value. Every other code marks an error.
     */
    ErrorMeta SUCCESS = new ErrorMeta(0, "成功");

    ErrorMeta PARAM_ERROR = new ErrorMeta(10001, "参数非法: %s");
    /**
     * The argument names what the service was already initialised with. A restart is required
     * before it can be initialised again.
     */
    ErrorMeta REPEATED_INIT_ERROR = new ErrorMeta(10002, "已使用%s完成初始化，请先重启服务再初始化。");


    ErrorMeta ADD_ACCOUNT_ERROR = new ErrorMeta(20001, "创建账号失败: %s");
    ErrorMeta QUERY_ACCOUNT_ERROR = new ErrorMeta(20002, "查询账号失败: %s");
    ErrorMeta UPDATE_ACCOUNT_ERROR = new ErrorMeta(20003, "更新账号失败: %s");

    ErrorMeta SEAL_STAMPRULE_NULL = new ErrorMeta(30001, "StampRule参数不能为空");
    ErrorMeta CREATE_SEAL_PARAM_ERROR = new ErrorMeta(30002, "创建模板章失败: %s");
    ErrorMeta SEAL_INFO_PARSE_ERROR = new ErrorMeta(30003, "印章解析失败: %s");
    ErrorMeta SESEAL_UNVALID = new ErrorMeta(30004, "本次签署指定的印章规格和实际使用的印章规格不匹配，请修改后重试");
    ErrorMeta SESEAL_VERIFY_ERROR = new ErrorMeta(30005, "印章校验失败,请重新制作: %s");

    ErrorMeta TEMPLATE_FILL_ERROR = new ErrorMeta(40001, "模板填充异常:%s");



    ErrorMeta ORGANIZE_ID_NULL_ERROR = new ErrorMeta(50001, "企业账号不能为空");
    ErrorMeta CONTACT_NULL_ERROR = new ErrorMeta(50002, "联系方式不能为空");
    ErrorMeta CONTACT_FORMAT_ERROR = new ErrorMeta(50003, "联系方式的格式错误");
    ErrorMeta PERSON_ID_NULL_ERROR = new ErrorMeta(50004, "授权至经办人时，个人账号不能为空");
    ErrorMeta CREATE_AUTH_FAIL = new ErrorMeta(50005, "创建授权失败");
    ErrorMeta CANCEL_AUTH_FAIL = new ErrorMeta(50006, "取消授权失败");
    ErrorMeta QUERY_AUTH_FAIL = new ErrorMeta(50007, "查询授权信息失败");
    ErrorMeta AUTH_ID_NULL_ERROR = new ErrorMeta(50008, "authId不能为空");
    ErrorMeta AUTH_FILE_UPLOAD_ERROR = new ErrorMeta(50009, "上传授权文件失败:%s");
    ErrorMeta QUERY_EFFECTIVE_AUTH_INFO_ERROR = new ErrorMeta(50010, "查询有效授权记录异常:%s");

    /**
     * Raised when neither a source PDF path nor a stream is supplied.
     */
    ErrorMeta FILE_STREAM_ERROR = new ErrorMeta(60001, "srcPdfFile与streamFile不能同时为空");
    ErrorMeta POSBEANS_NULL_ERROR = new ErrorMeta(60002, "posBeans不能为空");
    ErrorMeta SIGN_TYPE_NULL_ERROR = new ErrorMeta(60003, "signType不能为空");
    ErrorMeta SIGN_ID_ERROR = new ErrorMeta(60004, "sealId无效");
    ErrorMeta SIGN_SEAL_NULL_ERROR = new ErrorMeta(60005, "sealData不能为空");
    ErrorMeta SIGN_SEAL_ID_NULL_ERROR = new ErrorMeta(60006, "sealData、sealId不能同时为空");
    ErrorMeta PLATFORM_SIGN_ERROR = new ErrorMeta(60007, "平台自身签异常");
    ErrorMeta ACCOUNT_ID_NULL_ERROR = new ErrorMeta(60008, "accountId不能为空");
    ErrorMeta SIGN_WAY_ERROR = new ErrorMeta(60009, "未找到对应的PdfSignWay");
    ErrorMeta FILE_READ_ERROR = new ErrorMeta(60010, "文件:%s读取异常，请检查文件正确性");
    /**
     * 60015 to 60017 are declared before 60011 to 60014, so check the whole 6xxxx group before
     * choosing a new code.
     */
    ErrorMeta BUILD_TOSIGN_ERROR = new ErrorMeta(60015, "构造待签信息失败: %s");
    ErrorMeta BUILD_SESIGN_ERROR = new ErrorMeta(60016, "构造签章信息失败: %s");
    /**
     * Raised when the seal's certificate differs from the signing certificate, and the message
     * asks for the seal to be made again.
     */
    ErrorMeta VERIFY_SESIGN_ERROR = new ErrorMeta(60017, "印章的证书跟签名的证书不匹配，请重新制章");

    ErrorMeta KEYWORD_SIGN_TYPE_ERROR = new ErrorMeta(60011, "keywordSignType类型错误");

    ErrorMeta SIGN_BIZ_TYPE_ERROR = new ErrorMeta(60012, "signBizType类型错误");

    ErrorMeta SIGN_DATE_IMAGE_FONT_ERROR = new ErrorMeta(60013, "签署日期图片的字体不能为空");
    ErrorMeta SIGN_DATE_IMAGE_POSITION_EMPTY_ERROR = new ErrorMeta(60014, "签署日期图片的位置不能为空");

    /**
     * Three verification outcomes: verification failed, the PDF was altered after signing, and the
     * file carries no seal.
     */
    ErrorMeta PDF_VERIFY_ERROR = new ErrorMeta(70001, "pdf验签失败");
    ErrorMeta PDF_MODIFIED_ERROR = new ErrorMeta(70002, "PDF被篡改");
    ErrorMeta PDF_NO_SIGN = new ErrorMeta(70003, "文件没有盖章");

    /**
     * The 8xxxx codes cover issuing evidence, querying it, and parsing or fetching certificate
     * files.
     */
    ErrorMeta FILE_UPLOAD_ERROR = new ErrorMeta(80001, "出证文件上传失败");
    ErrorMeta CREATE_EVI_ERROR = new ErrorMeta(80002, "出证失败: %s");
    ErrorMeta QUERY_EVI_ERROR = new ErrorMeta(80003, "出证结果查询失败: %s");
    ErrorMeta PARSE_EVI_ERROR = new ErrorMeta(80004, "解析证书失败: %s");
    ErrorMeta CERT_FILE_URL_ERROR = new ErrorMeta(80005, "获取证书证明文件失败: %s");

    /**
     * An error carrying only the given code, for codes with no constant here.
     */
    static SuperException convertException(int code) {
        // Only the code is set, so the message stays at whatever SuperException defaults to.
        return new SuperException().setCode(code);
    }
}
