/*
 * Holds one document for evidence issuance, as a file path or as bytes, with a file name and a
 * notification address. Callers run check before getBytes: check fails with FILE_STREAM_ERROR when
 * both forms are missing, and getBytes then yields the bytes, reading the path only if none are
 * set.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.FileUtil;

public class CreateEviParam
{

    private String srcPdfFile;

    /**
     * 二进制流文件
     */
    private byte[] streamFile;

    private String fileName;

    /**
     * 出证结果通知地址
     */
    private String notifyUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSrcPdfFile() {
        return srcPdfFile;
    }

    public void setSrcPdfFile(String srcPdfFile) {
        this.srcPdfFile = srcPdfFile;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Needs a file given as a path or as bytes; an empty array counts as no bytes.
     */
    public void check() throws SuperException {
        // isBlank also treats a path of only spaces as missing, so "  " with no bytes fails the
        // check.
        if (StringUtils.isBlank(srcPdfFile) && (streamFile == null || streamFile.length == 0)) {
            throw ErrorCode.FILE_STREAM_ERROR.e();
        }
    }

    /**
     * Stream bytes take priority. Otherwise srcPdfFile is read into streamFile.
     */
    public byte[] getBytes() throws SuperException {
        if (streamFile == null || streamFile.length == 0) {
            try {
                // The read result is stored, so a later call returns the same array without
                // touching the file; this getter therefore changes the object.
                this.streamFile = FileUtil.fileToByte(srcPdfFile);
            } catch (Exception e) {
                // Every read exception becomes FILE_READ_ERROR carrying the path, and streamFile
                // keeps its earlier value.
                throw ErrorCode.FILE_READ_ERROR.e(srcPdfFile);
            }
        }
        return streamFile;
    }

    public byte[] getStreamFile() {
        return streamFile;
    }

    public void setStreamFile(byte[] streamFile) {
        this.streamFile = streamFile;
    }
}
