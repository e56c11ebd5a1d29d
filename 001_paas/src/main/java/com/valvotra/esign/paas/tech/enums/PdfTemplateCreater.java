/*
 * Fills a PDF template through a singleton, either writing the result into a directory and
 * returning the file's absolute path, or returning the filled PDF as bytes. Both paths first give
 * the filler an HTTP proxy built from the client's network settings, then run the fill and wrap
 * the outcome in a result object. An IOException during filling is logged and rethrown as the
 * auto-fill-failure error carrying the IO message.
 */
package com.valvotra.esign.paas.tech.enums;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.esign.utils.httpclient.HttpConfig;
import com.valvotra.esign.paas.pdf.template.PdfTemplateFiller;
import com.valvotra.esign.paas.tech.bean.result.FileCreateFromTemplateResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PdfTemplateCreater {
    INSTANCE;
    private static final Logger LOGGER = LoggerFactory.getLogger(PdfTemplateCreater.class);

    public FileCreateFromTemplateResult createFromTemplate(AbstractServiceClient client, PdfTemplateFiller creator, String outDirPath, boolean isFlat) throws SuperException {
        try {
            // The proxy and output directory are set before create runs the fill.
            creator.setProxy(createProxy(client));
            creator.setDstDirectory(outDirPath);
            File file = creator.create(isFlat);
            FileCreateFromTemplateResult result = new FileCreateFromTemplateResult();
            result.setDstPdfFile(file.getAbsolutePath());
            return result;
        } catch (IOException e) {
            LOGGER.error("create pdf from template exception.", e);
            throw ErrorsDiscriptor.Sign_AutoFillTextFieldFailed.e(e.getMessage());
        }
    }

    public FileCreateFromTemplateResult byteCreateFromTemplate(AbstractServiceClient client, PdfTemplateFiller creator, boolean isFlat) throws SuperException {
        try {
            creator.setProxy(createProxy(client));
            byte[] bs = creator.byteCreate(isFlat);
            FileCreateFromTemplateResult result = new FileCreateFromTemplateResult();
            result.setStream(bs);
            return result;
        } catch (IOException e) {
            LOGGER.error("create pdf from template exception.", e);
            throw ErrorsDiscriptor.Sign_AutoFillTextFieldFailed.e(e.getMessage());
        }
    }

    /**
     * Returns null when there is no client or when StringUtil.isNull reports the configured proxy
     * IP as null; otherwise builds an HTTP proxy from the configured IP and port.
     */
    protected Proxy createProxy(AbstractServiceClient client) {
        Proxy proxy = null;
        if (client != null) {
            HttpConfig config = HiddenOperationDelegator.networkConfig(client);
            String proxyIp = config.getProxyIp();
            if (!StringUtil.isNull(proxyIp)) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIp, config.getProxyPort()));
            }
        }
        return proxy;
    }
}
