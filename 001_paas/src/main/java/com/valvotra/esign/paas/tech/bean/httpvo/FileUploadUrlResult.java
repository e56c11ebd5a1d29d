package com.valvotra.esign.paas.tech.bean.httpvo;

import com.valvotra.esign.paas.tech.bean.result.Result;

/**
 * Reply of paasGetFileSystemUrl: the key the file is known by, and the URL its bytes go to.
 */
public class FileUploadUrlResult extends Result {

    private String fileKey;

    private String url;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
