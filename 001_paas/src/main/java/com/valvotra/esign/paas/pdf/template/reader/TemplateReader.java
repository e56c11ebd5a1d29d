package com.valvotra.esign.paas.pdf.template.reader;

import java.io.IOException;
import java.net.Proxy;

/**
 * 模板读取接口
 *
 */
public interface TemplateReader {

    /**
     * 获取模板内容
     *
     * @param proxy 代理信息
     * @return 模板内容
     */
    byte[] read(Proxy proxy) throws IOException;
}
