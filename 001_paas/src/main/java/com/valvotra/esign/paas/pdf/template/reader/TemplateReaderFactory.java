/*
 * Returns a FileTemplateReader for every input, so the resource string must be a local file path.
 */
package com.valvotra.esign.paas.pdf.template.reader;

/**
 * 模板读取工厂
 *
 */
public class TemplateReaderFactory {

    /**
     * 创建模板读取对象
     */
    public static TemplateReader create(String resource) {
        return new FileTemplateReader(resource);
    }
}
