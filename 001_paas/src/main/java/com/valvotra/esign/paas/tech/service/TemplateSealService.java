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
 * Several creators come in pairs, one without an accountId and one that accepts it. The paired
 * methods do not keep the same argument order. createOfficialSeal takes the template type first,
 * then accountId, idno and organizeName. createOrgSeal takes accountId first, then the template
 * type and organizeName before idno, and adds an orgCode. Because the neighbouring String and List
 * parameters can be swapped without a compile error, check positions when switching between them.
 * The cloud variants take the organisation code list as text and a separate seal number as code.
 * The GB methods take a single parameter object instead of loose arguments.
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
     * @param accountId       账号唯一标识
     * @param idno            营业执照编号
     * @param organizeName    机构名称
     * @param color           模板颜色
     * @return AddSealResult
     */
    AddSealResult createOfficialSeal(OrganizeTemplateType orgTemplateType, String accountId, List<String> idno,
                                     String organizeName, SealColor color);

    /**
     * 创建公章（公章、合同专用章、财务专用章、部门专用章、发票专用章），带accountId
     */
    AddSealResult createOrgSeal(String accountId, OrganizeTemplateType orgTemplateType, String organizeName, List<String> idno,
                                String orgCode, SealColor color);

    /**
     * 创建长条个人姓名印章
     *
     * @param psnName 个人姓名
     * @param time    长条章长度
     * @param color   模板颜色
     * @return AddSealResult
     */
    AddSealResult createLongBreakPersonalSeal(String psnName, int time, SealColor color);

    /**
     * 创建国标规范个人印章
     *
     * @param psnName 国标个人印章参数
     * @return AddGbSealResult
     */
    AddGbSealResult createGbPersonalSeal(GbPersonalSealParam psnName);

    /**
     * 创建国标规范公章
     *
     * @param ogzName 国标公章参数
     * @return AddGbSealResult
     */
    AddGbSealResult createGbOfficialSeal(GbOfficialSealParam ogzName);

    /**
     * 解析印章数据
     *
     * @param sealData 印章数据
     * @return ParseSealResult
     */
    ParseSealResult sealInfoParse(String sealData);

    /**
     * @param psnTemplateName 个人姓名
     * @param templateType    个人印章模板类型
     * @param color           模板颜色
     * @param rule            盖章规则
     * @return
     * @单章以文件形式生成的函数
     */
    AddSealResult createPersonCloudSeal(
            String psnTemplateName, PersonTemplateType templateType, SealColor color, StampRuleEnum rule);

    /**
     * @param organizeTemplateName 机构名称
     * @param orgTemplateType      机构印章模板类型
     * @param color                模板颜色
     * @param text                 机构通证,统一社会信用代码
     * @param code                 印章编号
     * @return
     * @（公章、合同专用章、财务专用章、部门专用章、发票专用章）单章以文件形式生成的函数
     */
    AddSealResult createOfficialCloudSeal(
            String organizeTemplateName, OrganizeTemplateType orgTemplateType, SealColor color, List<String> text, String code);
}
