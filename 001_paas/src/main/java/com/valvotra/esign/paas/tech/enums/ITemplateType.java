package com.valvotra.esign.paas.tech.enums;

import com.valvotra.esign.paas.esign.utils.constant.type.Template;

/**
 * 印章模板抽象
 **/
public interface ITemplateType {

    /**esign 常量定义*/
    Template template();
}
