/*
 * Signing file descriptor that adds an output path and a file name to the inherited PDF source
 * fields. When no name is given, getFileName() derives one.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import org.apache.commons.lang.StringUtils;

import java.io.File;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignFilePdfParam extends FilePdfParam
{
    /**
     * 签署后的pdf文件存放路径
     */
    private String dstPdfFile;

    /**
     * 文件名
     */
    private String fileName;

    private static final String DEFAULT_FILE_NAME = "stream.pdf";

    public String getDstPdfFile() {
        return dstPdfFile;
    }

    public void setDstPdfFile(String dstPdfFile) {
        this.dstPdfFile = dstPdfFile;
    }

    public String getFileName() {
        // The name is chosen in this order: the explicit name; then "stream.pdf" if stream bytes
        // are present; then the last segment of the source path, so "/data/in/contract.pdf" gives
        // "contract.pdf"; otherwise "stream.pdf". When both bytes and a path exist, the bytes win.
        if (StringUtils.isBlank(fileName)) {
            if (getStreamFile() != null && getStreamFile().length > 0) {
                return DEFAULT_FILE_NAME;
            } else {
                if (StringUtils.isNotBlank(getSrcPdfFile())) {
                    return new File(getSrcPdfFile()).getName();
                } else {
                    return DEFAULT_FILE_NAME;
                }
            }
        } else {
            return fileName;
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
