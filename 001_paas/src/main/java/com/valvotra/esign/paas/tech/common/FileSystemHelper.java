/*
 * Uploads a file's bytes in two steps. getUploadUrl sends the Base64 MD5 of the bytes and a file
 * name through the client's signed HTTP path, and gets back a file key and an upload URL. upload
 * then PUTs the bytes to that URL over a plain HttpURLConnection. uploadFile runs the two steps in
 * order and returns the key. An error in the URL reply keeps that reply's own code; other upload
 * failures become FILE_UPLOAD_ERROR.
 */
package com.valvotra.esign.paas.tech.common;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.sdk.util.Md5Util;
import com.valvotra.esign.paas.tech.bean.httpvo.FileUploadUrlResult;
import com.valvotra.esign.paas.tech.bean.model.GetFileSystemUrlModel;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.ErrorCode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File upload in two steps: ask the file system for an upload URL (keyed by the file's Base64 MD5
 * and name), then PUT the bytes to that URL.
 */
public class FileSystemHelper {

    private static Logger log = LoggerFactory.getLogger(FileSystemHelper.class);

    /**
     * Names the file, asks for its upload URL keyed by the MD5 digest and sends the bytes there;
     * returns the file key that the caller binds to its own record.
     */
    public static String uploadFile(AbstractServiceClient client, String name, byte[] streamFile, String srcPdfFile, byte[] bytes) throws SuperException {
        // The file name is chosen in this order. First the given name, with ".pdf" added unless it
        // ends in ".pdf" or ".PDF", so "contract" becomes "contract.pdf". Otherwise, when
        // streamFile is null or empty, the last "/" part of srcPdfFile. Otherwise "stream.pdf".
        String fileName = null;
        if (StringUtils.isNotBlank(name)) {
            fileName = name;
            if (!(fileName.endsWith(".pdf") || fileName.endsWith(".PDF"))) {
                fileName = fileName + ".pdf";
            }
        }
        if (StringUtils.isBlank(fileName) && (streamFile == null || streamFile.length == 0)) {
            // srcPdfFile is only used here and must not be null. "/tmp/a.pdf" gives "a.pdf", which
            // is kept without any suffix check.
            String[] arr = srcPdfFile.split("/");
            fileName = arr[arr.length - 1];
        }
        if (StringUtils.isBlank(fileName)) {
            fileName = "stream.pdf";
        }

        // The same digest names the file in the URL request and is later sent as Content-MD5, so
        // the uploaded bytes must be exactly the ones hashed here.
        String digest = Md5Util.md5Base64Bytes(bytes);
        FileUploadUrlResult fileUploadUrlResult = getUploadUrl(client, digest, fileName);
        // A reply with errCode 0 still fails when the key or URL is blank.
        if (StringUtils.isBlank(fileUploadUrlResult.getFileKey()) || StringUtils.isBlank(fileUploadUrlResult.getUrl())) {
            throw ErrorCode.FILE_UPLOAD_ERROR.e();
        }

        Map<String, String> extraHeader = new HashMap<String, String>();
        extraHeader.put("Content-MD5", digest);
        extraHeader.put("Content-Type", "application/octet-stream");
        upload(fileUploadUrlResult.getUrl(), bytes, extraHeader);
        return fileUploadUrlResult.getFileKey();
    }

    /**
     * A reply with a non-zero errCode is thrown with its own code and message.
     */
    public static FileUploadUrlResult getUploadUrl(AbstractServiceClient client, String md5, String fileName) throws SuperException {
        GetFileSystemUrlModel model = client.getContext().createModel(InterfaceKey.GET_FILE_SYSTEM_URL);
        model.setMd5(md5);
        model.setFileName(fileName);
        FileUploadUrlResult result = JsonHelper.fromJson(HiddenOperationDelegator.request(client, model), FileUploadUrlResult.class);
        if (result.getErrCode() != 0) {
            throw new SuperException().setCode(result.getErrCode()).setMessageTemplate(result.getMsg());
        }
        return result;
    }

    /**
     * Any status other than 2xx, or an I/O failure, is FILE_UPLOAD_ERROR.
     */
    public static void upload(String url, byte[] bytes, Map<String, String> headers) throws SuperException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            // The length is declared up front, so the body is streamed rather than buffered.
            conn.setFixedLengthStreamingMode(bytes.length);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int status = conn.getResponseCode();
            // Below 400 the body comes from getInputStream, otherwise from getErrorStream. Either
            // one is closed unread, and only then is the status judged.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            if (status / 100 != 2) {
                log.warn("upload file fail, status: {}", status);
                throw ErrorCode.FILE_UPLOAD_ERROR.e();
            }
        } catch (SuperException e) {
            // Rethrown unchanged, so the catch-all below does not wrap the status failure a second
            // time.
            throw e;
        } catch (Exception e) {
            log.warn("upload file Exception msg: {}", e.getMessage());
            throw ErrorCode.FILE_UPLOAD_ERROR.e(e);
        } finally {
            // Runs on every path, including a failed write after the connection was opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
