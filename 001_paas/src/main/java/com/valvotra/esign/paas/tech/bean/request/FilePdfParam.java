/*
 * Carries a PDF as a path (srcPdfFile) or as raw bytes (streamFile), plus a password, a
 * showModifySignatureInfo flag and a fileNo that are only stored here. check() requires at least
 * one non-empty source. getBytes() then prefers the supplied bytes and otherwise reads the path
 * once, caching the result in streamFile.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.FileUtil;

public class FilePdfParam {
    private String srcPdfFile;
    private byte[] streamFile;
    private String password;
    private boolean showModifySignatureInfo;
    private String fileNo;

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getSrcPdfFile() {
        return srcPdfFile;
    }

    public void setSrcPdfFile(String srcPdfFile) {
        this.srcPdfFile = srcPdfFile;
    }

    public boolean isShowModifySignatureInfo() {
        return showModifySignatureInfo;
    }

    public void setShowModifySignatureInfo(boolean showModifySignatureInfo) {
        this.showModifySignatureInfo = showModifySignatureInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void check() throws SuperException {
        // A null array and a zero-length array both count as absent, which is the same test
        // getBytes() uses; a non-blank path alone is enough to pass.
        if (StringUtils.isBlank(srcPdfFile) && (streamFile == null || streamFile.length == 0)) {
            throw ErrorCode.FILE_STREAM_ERROR.e();
        }
    }

    public byte[] getBytes() throws SuperException{
        // When both sources are set, the bytes win and the path is never read; a 0-byte array with
        // srcPdfFile "a.pdf" still falls through to reading the file.
        if (streamFile == null || streamFile.length == 0) {
            try {
                // Assigning to streamFile caches the read, so later calls and getStreamFile()
                // return these bytes without reading the file again.
                streamFile = FileUtil.fileToByte(srcPdfFile);
            } catch (Exception e) {
                // Any exception from the read becomes FILE_READ_ERROR carrying the path;
                // streamFile stays unset, so a later call tries the read again.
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
