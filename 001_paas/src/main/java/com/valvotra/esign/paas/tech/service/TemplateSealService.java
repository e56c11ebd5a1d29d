package com.valvotra.esign.paas.tech.service;

import com.valvotra.esign.paas.tech.bean.request.GbOfficialSealParam;
import com.valvotra.esign.paas.tech.bean.request.GbPersonalSealParam;
import com.valvotra.esign.paas.tech.bean.result.AddGbSealResult;
import com.valvotra.esign.paas.tech.bean.result.AddSealResult;
import com.valvotra.esign.paas.tech.bean.result.ParseSealResult;
import com.valvotra.esign.paas.tech.enums.OrganizeTemplateType;
import com.valvotra.esign.paas.tech.enums.PersonTemplateType;
import com.valvotra.esign.paas.tech.enums.SealColor;
import com.valvotra.esign.paas.tech.enums.StampRuleEnum;

import java.util.List;

/**
 * Several creators come in pairs, one without an accountId and one that accepts it.
 * createOfficialSeal takes the template type first, then organizeName, the horizontal text lines
 * hTexts and the bottom text qText. createOrgSeal takes accountId first, then the same arguments;
 * exactly one of accountId and organizeName is given. The cloud variants take an accountId and the
 * same hTexts and qText. The GB methods take a single parameter object instead of loose arguments.
 */
public interface TemplateSealService {
    /**
     * 创建个人印章
     *
     * @param psnName      个人姓名
     * @param templateType 个人印章模板类型
     * @param color        模板颜色
     * @param rule         盖章规则
     * @return AddSealResult
     */
    AddSealResult createPersonalSeal(String psnName, PersonTemplateType templateType,
                                     SealColor color, StampRuleEnum rule);

    /**
     * 个人印章，支持accountId传入
     */
    AddSealResult createPsnSeal(String accountId, String psnName, PersonTemplateType templateType,
                                SealColor color, StampRuleEnum rule);

    /**
     * 创建公章（公章、合同专用章、财务专用章、部门专用章、发票专用章）
     *
     * @param orgTemplateType 机构印章模板类型
     * @param organizeName    机构名称
     * @param hTexts          横向文
     * @param qText           下弦文
     * @param color           模板颜色
     * @return AddSealResult
     */
    AddSealResult createOfficialSeal(OrganizeTemplateType orgTemplateType, String organizeName, List<String> hTexts,
                                     String qText, SealColor color);

    /**
     * 创建公章（公章、合同专用章、财务专用章、部门专用章、发票专用章），带accountId
     */
    AddSealResult createOrgSeal(String accountId, OrganizeTemplateType orgTemplateType, String organizeName, List<String> hTexts,
                                String qText, SealColor color);

    /**
     * 创建长条个人姓名印章
     *
     * @param psnName 个人姓名
     * @param fontSize 字体大小
     * @param color   模板颜色
     * @return AddSealResult
     */
    AddSealResult createLongBreakPersonalSeal(String psnName, int fontSize, SealColor color);

    /**
     * 创建国标规范个人印章
     *
     * @param requestParam 国标个人印章参数
     * @return AddGbSealResult
     */
    AddGbSealResult createGbPersonalSeal(GbPersonalSealParam requestParam);

    /**
     * 创建国标规范公章
     *
     * @param requestParam 国标公章参数
     * @return AddGbSealResult
     */
    AddGbSealResult createGbOfficialSeal(GbOfficialSealParam requestParam);

    /**
     * 解析印章数据
     *
     * @param sealData 印章数据
     * @return ParseSealResult
     */
    ParseSealResult sealInfoParse(String sealData);

    /**
     * @param accountId       账号唯一标识
     * @param templateType    个人印章模板类型
     * @param color           模板颜色
     * @param rule            盖章规则
     * @return
     * @单章以文件形式生成的函数
     */
    AddSealResult createPersonCloudSeal(
            String accountId, PersonTemplateType templateType, SealColor color, StampRuleEnum rule);

    /**
     * @param accountId            账号唯一标识
     * @param orgTemplateType      机构印章模板类型
     * @param color                模板颜色
     * @param hTexts               横向文
     * @param qText                下弦文
     * @return
     * @（公章、合同专用章、财务专用章、部门专用章、发票专用章）单章以文件形式生成的函数
     */
    AddSealResult createOfficialCloudSeal(
            String accountId, OrganizeTemplateType orgTemplateType, SealColor color, List<String> hTexts, String qText);
}
