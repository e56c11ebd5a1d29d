/*
 * Same fields and rules as UploadAuthFileParam: an auth id plus a file given as a path or as
 * bytes. check() makes sure at least one source is present. getBytes() loads the path only when no
 * bytes are held, and it stores the result in streamFile so that later readers see it.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.util.FileUtil;

public class UploadLegalAuthFileParam
{

    private String authId;
    private String srcPdfFile;

    /**
     * 二进制流文件
     */
    private byte[] streamFile;

    private String fileName;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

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

    public void check() throws SuperException {
        if (StringUtils.isBlank(authId)) {
            throw ErrorCode.AUTH_ID_NULL_ERROR.e();
        }

        // A non-blank path or a non-empty byte array satisfies this check. For example, path ""
        // with a zero-length array fails.
        if (StringUtils.isBlank(srcPdfFile) && (streamFile == null || streamFile.length == 0)) {
            throw ErrorCode.FILE_STREAM_ERROR.e();
        }
    }

    public byte[] getBytes() throws SuperException {
        // Supplied bytes win over srcPdfFile. Loaded bytes replace streamFile, so afterwards
        // getStreamFile() returns them too.
        if (streamFile == null || streamFile.length == 0) {
            try {
                this.streamFile = FileUtil.fileToByte(srcPdfFile);
            } catch (Exception e) {
                // Any exception from the read becomes FILE_READ_ERROR, with srcPdfFile as its
                // detail.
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
