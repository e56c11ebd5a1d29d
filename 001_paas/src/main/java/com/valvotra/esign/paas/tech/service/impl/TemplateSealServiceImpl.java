/*
 * Produces seal images and signed national-standard (GB) seal structures, and parses such
 * structures back into readable fields. Template methods validate their text, fill a drawing
 * request (a rectangle for persons, an ellipse for organizations, or line-wrapped text) and return
 * the image bytes as Base64. The two GB methods chain several steps in a fixed order: account and
 * certificate lookup, an optional template image, certificate parsing, a config query, building
 * SealInfo, hashing its DER encoding, remote signing, and wrapping everything in a SesSeal. Cloud
 * methods only validate and forward to the remote service. Every remote call goes through the
 * client held by BaseService, and public methods report failures as failed result objects rather
 * than throwing.
 */
package com.valvotra.esign.paas.tech.service.impl;

import static com.valvotra.esign.paas.tech.constant.ErrorCode.CREATE_SEAL_PARAM_ERROR;
import static com.valvotra.esign.paas.tech.constant.ErrorCode.PARAM_ERROR;
import static com.valvotra.esign.paas.tech.constant.ErrorCode.PARSE_EVI_ERROR;
import static com.valvotra.esign.paas.tech.constant.ErrorCode.SEAL_INFO_PARSE_ERROR;

import com.valvotra.esign.paas.Sm2SignUtil;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.gm.cert.SealCertList;
import com.valvotra.esign.paas.gm.seal.SealHeader;
import com.valvotra.esign.paas.gm.seal.SealInfo;
import com.valvotra.esign.paas.gm.seal.SealPicture;
import com.valvotra.esign.paas.gm.seal.SealProperty;
import com.valvotra.esign.paas.gm.seal.SesSeal;
import com.valvotra.esign.paas.seal.sdk.constant.DpiConstant;
import com.valvotra.esign.paas.seal.sdk.enums.CenterTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.FontLayoutTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.FontLoader;
import com.valvotra.esign.paas.seal.sdk.enums.FontPullTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.SealTypeEnum;
import com.valvotra.esign.paas.seal.sdk.enums.UnitEnum;
import com.valvotra.esign.paas.seal.sdk.request.EllipseSealRequest;
import com.valvotra.esign.paas.seal.sdk.request.LineWrapSealRequest;
import com.valvotra.esign.paas.seal.sdk.request.RectSealRequest;
import com.valvotra.esign.paas.seal.sdk.response.SealImageResponse;
import com.valvotra.esign.paas.seal.sdk.util.FontUtil;
import com.valvotra.esign.paas.seal.sdk.util.LineWrapSealUtil;
import com.valvotra.esign.paas.seal.sdk.util.PixelUtil;
import com.valvotra.esign.paas.seal.sdk.util.SealDrawUtil;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.AccountInfoBean;
import com.valvotra.esign.paas.tech.bean.bean.CertInfo;
import com.valvotra.esign.paas.tech.bean.httpvo.GetAccountInfoResult;
import com.valvotra.esign.paas.tech.bean.model.AccountQueryModel;
import com.valvotra.esign.paas.tech.bean.model.CreateOfficialSealModel;
import com.valvotra.esign.paas.tech.bean.model.CreatePersonSealModel;
import com.valvotra.esign.paas.tech.bean.model.EsignPlatformGBHashSignModel;
import com.valvotra.esign.paas.tech.bean.model.GetGBConfigInfoModel;
import com.valvotra.esign.paas.tech.bean.request.GbOfficialSealParam;
import com.valvotra.esign.paas.tech.bean.request.GbPersonalSealParam;
import com.valvotra.esign.paas.tech.bean.result.AccountInfoAndCertResult;
import com.valvotra.esign.paas.tech.bean.result.AccountInfoResult;
import com.valvotra.esign.paas.tech.bean.result.AddGbSealResult;
import com.valvotra.esign.paas.tech.bean.result.AddSealResult;
import com.valvotra.esign.paas.tech.bean.result.EsignPlatformGBHashSignResult;
import com.valvotra.esign.paas.tech.bean.result.GetGbConfigInfoResult;
import com.valvotra.esign.paas.tech.bean.result.ParseSealResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.enums.AccountTypeEnum;
import com.valvotra.esign.paas.tech.enums.AllIdNoTypeEnum;
import com.valvotra.esign.paas.tech.enums.OrganizeTemplateType;
import com.valvotra.esign.paas.tech.enums.PersonTemplateType;
import com.valvotra.esign.paas.tech.enums.SealColor;
import com.valvotra.esign.paas.tech.enums.StampRuleEnum;
import com.valvotra.esign.paas.tech.service.TemplateSealService;
import com.valvotra.esign.paas.tech.service.sign.BaseService;
import com.valvotra.esign.paas.tech.util.CollectionUtil;
import com.valvotra.esign.paas.service.CertOptServiceHolder;
import com.valvotra.esign.paas.tech.util.ValidationUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模板印章api实现
 */
public class TemplateSealServiceImpl extends BaseService implements TemplateSealService {
    private static final Logger log = LoggerFactory.getLogger(TemplateSealServiceImpl.class);

    public TemplateSealServiceImpl() {
    }

    /**
     * Hands the client to BaseService. The account query, the GB config query, hash signing and
     * cloud seal creation all reach the remote side through getClient(), so they rely on this
     * client.
     */
    public TemplateSealServiceImpl(AbstractServiceClient serviceClient) {
        super(serviceClient);
    }

    /**
     * Validates only the name (not blank, at most 18 characters). It then delegates with a null
     * accountId, which makes createPsnSeal take the name branch. Validation failures come back as
     * a failed AddSealResult instead of being thrown.
     */
    @Override
    public AddSealResult createPersonalSeal(String name, PersonTemplateType templateType, SealColor color,
            StampRuleEnum stampRule) {
        try {
            // 校验参数
            checkPersonName(name);
        } catch (SuperException e) {
            return ResultUtil.failed(e, AddSealResult.class);
        }
        return this.createPsnSeal(null, name, templateType, color, stampRule);
    }

    /**
     * Exactly one of accountId and name must be given. When only accountId is given, the drawn
     * text is that account's name. The stamp-rule suffix is added after length validation, so an
     * 18-character name is drawn as 19 or 20 characters.
     */
    @Override
    public AddSealResult createPsnSeal(String accountId, String name, PersonTemplateType templateType, SealColor color,
            StampRuleEnum stampRule) {
        try {
            // 校验参数
            checkPersonSealParams(accountId, name, templateType);
            // 对name和印章规则做处理
            name = resolvePersonSealName(accountId, name, stampRule);
            // 印章颜色
            if (null == color) {
                // A null color falls back to red. The chosen name is then looked up by code in the
                // drawing library's own SealColor enum, so both enums must share constant names.
                color = SealColor.RED;
            }
            RectSealRequest requestBean = new RectSealRequest();
            requestBean.setText(name);
            requestBean.setSealTypeEnum(SealTypeEnum.RECT_SEAL);
            // 构造宽高
            if ("square".equalsIgnoreCase(templateType.templateType().disc())) {
                // 正方形宽高
                requestBean.setWidth(18);
                // A template whose disc() is "square" is drawn 18 by 18; every other template is
                // 20 by 10. Both sizes are in the millimetre unit set further down.
                requestBean.setHeight(18);
            } else {
                // 长方形宽高
                requestBean.setWidth(20);
                requestBean.setHeight(10);
            }
            // 字体选择
            requestBean.setFont(
                    FontUtil.loadFontByRelativePath(FontLoader.SIMFANG.getFontName(), "fonts"));
            // 印章颜色
            requestBean.setSealColor(com.valvotra.esign.paas.seal.sdk.enums.SealColor.getByCode(color.name()));
            // 96 DPI is the same resolution the GB flow later uses to convert the image size from
            // pixels to millimetres.
            requestBean.setDpi(DpiConstant.DPI_96);
            // 构造边框
            if (!"borderless".equalsIgnoreCase(templateType.templateType().disc())) {
                // Any template whose disc() is not "borderless" gets a border 1 wide and replaces
                // the SIMFANG font set above with SIMSUN. As a result, only borderless seals are
                // drawn in SIMFANG.
                requestBean.setBorderWidth(1F);
                requestBean.setFont(
                        FontUtil.loadFontByRelativePath(FontLoader.SIMSUN.getFontName(), "fonts"));
            }
            // Millimetres apply to the width, height and border width set earlier, since the unit
            // is set before drawing.
            requestBean.setUnit(UnitEnum.MM);
            requestBean.setFontLayoutType(FontLayoutTypeEnum.LEFT_RIGHT_UP_DOWN);
            requestBean.setFontPullType(FontPullTypeEnum.MOST_LEFT);
            // 生成个人印章流
            SealImageResponse sealImageResponse = SealDrawUtil.draw(requestBean);
            AddSealResult addSealResult = new AddSealResult();
            // The drawn image bytes are returned Base64-encoded; createGbPersonalSeal later stores
            // this string as the seal picture.
            addSealResult.setSealData(Base64Util.encode(sealImageResponse.getBytes()));
            return addSealResult;
        } catch (SuperException e) {
            // SuperException from validation or the account lookup keeps its own error code.
            return ResultUtil.failed(e, AddSealResult.class);
        } catch (Exception e) {
            // Any other exception, such as a font that fails to load or a drawing error, is
            // wrapped as CREATE_SEAL_PARAM_ERROR with the original message.
            return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(e.getMessage()), AddSealResult.class);
        }
    }

    /**
     * Checks the surround text first (2 to 50 characters), then delegates with a null accountId.
     * createOrgSeal repeats that check along with the horizontal-text, bottom-text and type
     * checks.
     */
    @Override
    public AddSealResult createOfficialSeal(OrganizeTemplateType organizeTemplateType, String surroundText,
            List<String> hTexts, String qText, SealColor sealColor) {
        try {
            // 校验参数
            checkOrgRoundText(surroundText);
        } catch (SuperException e) {
            return ResultUtil.failed(e, AddSealResult.class);
        }
        return this.createOrgSeal(null, organizeTemplateType, surroundText, hTexts, qText, sealColor);
    }

    /**
     * Exactly one of accountId and surroundText must be given; with accountId, the top text
     * becomes the organization account's name. There may be at most two horizontal lines, each
     * line and the bottom text at most 20 characters, and the type must not be null.
     */
    @Override
    public AddSealResult createOrgSeal(String accountId, OrganizeTemplateType organizeTemplateType, String surroundText,
            List<String> hTexts, String qText, SealColor sealColor) {
        try {
            // 校验参数
            checkOrgSealParams(accountId, surroundText, hTexts, qText, organizeTemplateType);
            // 对surroundText做处理
            surroundText = resolveOrgSealName(accountId, surroundText);
            // 印章颜色
            if (null == sealColor) {
                // A null color defaults to red and is mapped by enum name into the drawing
                // library's color enum.
                sealColor = SealColor.RED;
            }
            EllipseSealRequest ellipseSealRequest = new EllipseSealRequest();
            ellipseSealRequest.setHorizontalTextList(hTexts);
            ellipseSealRequest.setSealColor(
                    com.valvotra.esign.paas.seal.sdk.enums.SealColor.getByCode(sealColor.name()));
            ellipseSealRequest.setDpi(DpiConstant.DPI_96);
            ellipseSealRequest.setSealTypeEnum(SealTypeEnum.ELLIPSE_SEAL);
            // surroundText here is already resolved, so it holds either the caller's text or the
            // account name.
            ellipseSealRequest.setTopSurroundText(surroundText);
            // All three text regions load the same font, taken from the template type's
            // getFontName().
            ellipseSealRequest.setTopSurroundTextFont(
                    FontUtil.loadFontByRelativePath(organizeTemplateType.getFontName(),
                            "fonts"));
            ellipseSealRequest.setHorizontalTextList(hTexts);
            ellipseSealRequest.setHorizontalTextFont(
                    FontUtil.loadFontByRelativePath(organizeTemplateType.getFontName(),
                            "fonts"));
            // qText is passed unchanged even when it is null or blank; validation only limits its
            // length.
            ellipseSealRequest.setBottomSurroundText(qText);
            ellipseSealRequest.setBottomSurroundTextFont(
                    FontUtil.loadFontByRelativePath(organizeTemplateType.getFontName(),
                            "fonts"));
            ellipseSealRequest.setUnit(UnitEnum.MM);
            // Every template starts at 42 by 42 with a border of 1.2. OVAL then overrides this to
            // 45 by 30 with a border of 1, while STAR keeps the size and only adds a star in the
            // centre.
            ellipseSealRequest.setWidth(42);
            ellipseSealRequest.setHeight(42);
            ellipseSealRequest.setBorderWidth(1.2F);
            // 椭圆章
            if (OrganizeTemplateType.OVAL.equals(organizeTemplateType)) {
                // The oval override replaces all three values set just above, so its order after
                // the defaults matters.
                ellipseSealRequest.setWidth(45);
                ellipseSealRequest.setHeight(30);
                ellipseSealRequest.setBorderWidth(1F);
            }
            // 五角星专用章
            if (OrganizeTemplateType.STAR.equals(organizeTemplateType)) {
                // STAR is the only type that sets a centre figure; other types leave the request's
                // centre type at whatever it holds by default.
                ellipseSealRequest.setCenterTypeEnum(CenterTypeEnum.STAR);
            }
            // The same Base64 encoding of the drawn bytes as in createPsnSeal follows.
            SealImageResponse sealImageResponse = SealDrawUtil.draw(ellipseSealRequest);
            // 返回图片流
            AddSealResult addSealResult = new AddSealResult();
            addSealResult.setSealData(Base64Util.encode(sealImageResponse.getBytes()));
            return addSealResult;
        } catch (SuperException e) {
            return ResultUtil.failed(e, AddSealResult.class);
        } catch (Exception e) {
            return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(e.getMessage()), AddSealResult.class);
        }
    }

    /**
     * Draws text wrapped over several lines instead of using a template. The trimmed name must be
     * 1 to 40 characters; for example, "  Li  " trims to "Li" and passes. The font size must
     * exceed 10, so 10 is rejected and 11 is accepted.
     */
    @Override
    public AddSealResult createLongBreakPersonalSeal(String name, int fontSize, SealColor color) {
        String trimmedName = StringUtils.trim(name);
        // Trimming happens before the check, so a name made only of spaces counts as empty and
        // fails here.
        if (StringUtil.isNull(trimmedName) || trimmedName.length() > 40) {
            log.warn("Person description text length is illegal. name:{} ", name);
            return ResultUtil.failed(ErrorsDiscriptor.NOT_SUPPORTED_TEXT_LENGTH, AddSealResult.class);
        }
        // The size limit is checked before any drawing request is built, so bad input never
        // reaches the drawing library.
        if (fontSize <= 10) {
            return ResultUtil.failed(ErrorsDiscriptor.NOT_SUPPORTED_FONT_SIZE, AddSealResult.class);
        }
        LineWrapSealRequest request = new LineWrapSealRequest();
        request.setText(name);
        request.setFontSize(fontSize);
        // A null color maps straight to the drawing library's RED; otherwise the color is looked
        // up by its enum name.
        request.setSealColor(color == null
                ? com.valvotra.esign.paas.seal.sdk.enums.SealColor.RED
                : com.valvotra.esign.paas.seal.sdk.enums.SealColor.getByCode(color.name()));
        try {
            // Any exception from the line-wrap drawing is logged and wrapped as
            // CREATE_SEAL_PARAM_ERROR.
            SealImageResponse sealImageResponse = LineWrapSealUtil.createLineWrapSeal(request);
            AddSealResult addSealResult = new AddSealResult();
            addSealResult.setSealData(Base64Util.encode(sealImageResponse.getBytes()));
            return addSealResult;
        } catch (Exception e) {
            log.warn("createLongBreakPersonalSeal fail ", e);
            return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(e.getMessage()), AddSealResult.class);
        }
    }

    /**
     * @param requestParam 创建国标个人章入参
     *
     * 如果未传入个人印章图片，使用{@link #createPersonalSeal(String, PersonTemplateType, SealColor,
     * StampRuleEnum)}生成个人模版印章图片。
     *
     * 大致处理逻辑如下：
     *
     * 1、查询个人用户信息及证书，校验 accountId 是否对应为个人账号。
     *
     * 2、未传入印章图片时，生成默认的个人模版印章图片。
     *
     * 3、查询国标印章相关配置信息{@link #queryGbConfigInfo()}。
     *
     * 4、结合配置信息和印章信息，构造国标印章信息结构体{@link SealInfo}。
     *
     * 5、调用 e签宝签名服务，对印章信息结构体签名 {@link #requestGbHashSign(String)}。
     *
     * 6、组装签名印章对象{@link SesSeal}，并进行base64编码。返回印章对象。
     *
     * @return 生成个人国标数字印章。
     */
    @Override
    public AddGbSealResult createGbPersonalSeal(GbPersonalSealParam requestParam) {
        try {
            // 信息校验，并获取到签名人accountId姓名和证书
            AccountInfoAndCertResult accountInfo = queryAccountInfoAndCert(requestParam.getAccountId());
            // queryAccountInfoAndCert reports failures as a failed result rather than throwing.
            // Its message is re-wrapped here as CREATE_SEAL_PARAM_ERROR.
            if (!accountInfo.success()) {
                return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(accountInfo.getMsg()), AddGbSealResult.class);
            }
            // Both a missing account type and an organization account fail here, because only
            // PERSON is accepted.
            if (AccountTypeEnum.PERSON != accountInfo.getAccountType()) {
                return ResultUtil.failed(PARAM_ERROR.e("未传入accountId或未找到accountId对应用户，无法创建印章"),
                        AddGbSealResult.class);
            }

            // 模板印章图片，如果未传入，调用个人默认模版印章生成接口
            if (StringUtils.isBlank(requestParam.getSealImage())) {
                // The image is drawn from the account's name through createPersonalSeal, which
                // enforces 1 to 18 characters. A person whose name is longer than that must supply
                // an image, or this step fails.
                AddSealResult createSealResult = this.createPersonalSeal(accountInfo.getName(),
                        requestParam.getType(), requestParam.getColor(), requestParam.getStampRule());
                // An errCode of 0 means success, the same test used for every result in this
                // class.
                if (createSealResult.getErrCode() != 0) {
                    log.warn("createGbPersonalSealImage fail");
                    return ResultUtil.failed(createSealResult, AddGbSealResult.class);
                }
                // The request object is changed in place, so the generated image is what gets
                // embedded and what is returned.
                requestParam.setSealImage(createSealResult.getSealData());
            }

            // 证书确认
            if (StringUtils.isBlank(accountInfo.getCert())) {
                // The certificate presence check comes after image generation, so a missing
                // certificate is reported only after the default image has been drawn.
                return ResultUtil.failed(PARSE_EVI_ERROR.e("该个人账号暂无证书，无法创建国标印章，请先完成核身认证"),
                        AddGbSealResult.class);
            }
            // getCertInfo returns null when the certificate cannot be parsed. Its end time becomes
            // both the seal's validity end and the expiry value returned.
            CertInfo certInfo = CertOptServiceHolder.getCertOptService().getCertInfo(accountInfo.getCert());
            if (certInfo == null) {
                log.warn("解析签章者证书信息失败");
                return ResultUtil.failed(PARSE_EVI_ERROR.e("解析签章者证书信息失败"), AddGbSealResult.class);
            }

            // 查询国标配置信息。组装印章结构体
            GetGbConfigInfoResult gbConfigInfoResult = queryGbConfigInfo();
            // Config errors are passed through with their own code.
            if (gbConfigInfoResult.getErrCode() != 0) {
                return ResultUtil.failed(gbConfigInfoResult, AddGbSealResult.class);
            }

            // Passes seal type 1 and an image size of 95 pixels to buildGbSealStruct; the
            // official-seal flow uses 5 and 159.
            SealInfo sesSeal = buildGbSealStruct(
                    gbConfigInfoResult,
                    requestParam.getSealImage(),
                    accountInfo,
                    certInfo,
                    1,
                    // 印章图片尺寸，单位像素
                    95);

            // 生成印章签名
            EsignPlatformGBHashSignResult esignPlatformGBHashSignResult = requestGbHashSign(
                    Sm2SignUtil.buildSignHash(sesSeal.toASN1Primitive().getEncoded(),
                            Base64Util.decode(gbConfigInfoResult.getCert())));
            // The hash was built from the DER encoding of the unsigned SealInfo plus the platform
            // certificate from the config result. A nonzero errCode from remote signing ends the
            // flow.
            if (esignPlatformGBHashSignResult.getErrCode() != 0) {
                return ResultUtil.failed(esignPlatformGBHashSignResult, AddGbSealResult.class);
            }

            // 构造签名印章
            byte[] configCert = Base64Util.decode(gbConfigInfoResult.getCert());
            // SesSeal wraps the same SealInfo object that was hashed. Changing it between hashing
            // and this step would leave the signature not matching its content.
            SesSeal gbSesSeal = new SesSeal(sesSeal, configCert, esignPlatformGBHashSignResult.getSignResult());

            // 生成国标印章结构体
            String sealData = Base64Util.encode(gbSesSeal.toASN1Primitive().getEncoded()).replaceAll("[\r\t\n]", "");
            // CR, tab and LF characters are removed so the result is always a single line of
            // Base64. The result also carries the image, the config's current time and the
            // certificate's end time in epoch milliseconds.
            return new AddGbSealResult(sealData, requestParam.getSealImage(), gbConfigInfoResult.getNowTime(),
                    certInfo.getEndTime().getTime());
        } catch (Throwable e) {
            // Throwable is caught, so even errors such as a NumberFormatException from the header
            // version become a failed result.
            log.warn("createGbPersonalSeal fail ", e);
            return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(e.getMessage()), AddGbSealResult.class);
        }
    }

    /**
     * Builds a QUERY_ACCOUNT model that asks for the certificate with the SM2 algorithm, sends it,
     * and parses the JSON reply. Every failure, remote or local, is returned as a failed result.
     */
    private AccountInfoAndCertResult queryAccountInfoAndCert(String accountId) {
        try {
            AccountQueryModel requestModel = getClient().getContext().createModel(InterfaceKey.QUERY_ACCOUNT);
            requestModel.setAccountUid(accountId);
            requestModel.setWithCert(true);
            // 查询国标账号信息，使用国密证书
            requestModel.setAlgorithm("SM2");
            GetAccountInfoResult result = JsonHelper
                    .fromJson(HiddenOperationDelegator.request(getClient(), requestModel),
                            GetAccountInfoResult.class);
            // A nonzero errCode is logged and turned into a failed result; toAccountInfoAndCert
            // runs only on success.
            if (0 != result.getErrCode()) {
                log.error("getAccountInfoAndCert failed.errCode:{},errMsg:{}",
                        result.getErrCode(),
                        result.getMsg());
                return ResultUtil.failed(result, AccountInfoAndCertResult.class);
            }
            return toAccountInfoAndCert(result);
        } catch (Exception e) {
            log.error("getAccountInfoAndCert failed.", e);
            return ResultUtil.failed(e, AccountInfoAndCertResult.class);
        }
    }

    /**
     * Copies the account fields and converts the type codes through getByVal and getByType. The
     * account type read by the GB flows comes from here. The certificate stays a Base64 string.
     */
    private AccountInfoAndCertResult toAccountInfoAndCert(GetAccountInfoResult result) {
        AccountInfoAndCertResult accountInfoAndCertResult = new AccountInfoAndCertResult();

        AccountInfoBean accountInfoBean = result.getAccountInfo();
        accountInfoAndCertResult.setAccountId(accountInfoBean.getAccountUid());
        accountInfoAndCertResult.setName(accountInfoBean.getName());
        accountInfoAndCertResult.setIdNo(accountInfoBean.getIdNo());
        accountInfoAndCertResult.setIdNoType(AllIdNoTypeEnum.getByVal(accountInfoBean.getIdNoType()));
        accountInfoAndCertResult.setAccountType(AccountTypeEnum.getByType(accountInfoBean.getAccountType()));
        // 默认查询国标账号
        accountInfoAndCertResult.setCert(accountInfoBean.getCert());
        return accountInfoAndCertResult;
    }

    /**
     * Sends the hash to the ESIGN_PLATFORM_GB_HASH_SIGN interface. Only SuperException is caught;
     * other runtime exceptions reach the caller's Throwable handler.
     */
    private EsignPlatformGBHashSignResult requestGbHashSign(String hash) {
        try {
            EsignPlatformGBHashSignModel esignPlatformGBHashSignModel = getClient().getContext()
                    .createModel(InterfaceKey.ESIGN_PLATFORM_GB_HASH_SIGN);
            esignPlatformGBHashSignModel.setHash(hash);
            return JsonHelper.fromJson(
                    HiddenOperationDelegator.request(getClient(), esignPlatformGBHashSignModel),
                    EsignPlatformGBHashSignResult.class);
        } catch (SuperException e) {
            log.warn("getPlatformGBHashSignResult fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, EsignPlatformGBHashSignResult.class);
        }
    }

    /**
     * Fetches the GB config, which supplies the header fields, certificate list type, picture
     * type, current time and platform certificate. As with signing, only SuperException is turned
     * into a failed result here.
     */
    private GetGbConfigInfoResult queryGbConfigInfo() {
        try {
            GetGBConfigInfoModel requestModel = getClient().getContext()
                    .createModel(InterfaceKey.GET_GB_CONFIG_INFO);
            return JsonHelper
                    .fromJson(HiddenOperationDelegator.request(getClient(), requestModel),
                            GetGbConfigInfoResult.class);
        } catch (SuperException e) {
            log.warn("getGbConfigInfoResult fail msg: {}", e.getMessage());
            return ResultUtil.failed(e, GetGbConfigInfoResult.class);
        }
    }

    /**
     * The header version is parsed with Integer.parseInt, so a non-numeric version throws. The
     * seal's creation time and validity start both use the config's nowTime, and validity ends at
     * the signer certificate's end time. Width and height both come from the same pixel count at
     * 96 DPI, so the picture is always square. The user id is "es_" plus the accountId, and the
     * final SealInfo argument is null.
     */
    private SealInfo buildGbSealStruct(GetGbConfigInfoResult gbConfigInfoResult, String sealImage,
            AccountInfoAndCertResult accountInfoAndCert, CertInfo certInfo, int sealType,
            Integer sealImageScale) {
        // 印章头部信息
        SealHeader header = new SealHeader(gbConfigInfoResult.getSealHeaderId(),
                Integer.parseInt(gbConfigInfoResult.getSealHeaderVersion()), gbConfigInfoResult.getSealHeaderVid());
        // 签章者信息
        SealProperty signInfo = new SealProperty(sealType,
                accountInfoAndCert.getName(),
                gbConfigInfoResult.getPropertyCertListType(),
                buildCertArray(accountInfoAndCert.getCert()),
                new Date(gbConfigInfoResult.getNowTime()),
                new Date(gbConfigInfoResult.getNowTime()),
                certInfo.getEndTime());
        // 印章图片
        SealPicture picture = new SealPicture(gbConfigInfoResult.getPictureType(),
                Base64Util.decode(sealImage),
                PixelUtil.transferPixelToMm(sealImageScale, DpiConstant.DPI_96),
                PixelUtil.transferPixelToMm(sealImageScale, DpiConstant.DPI_96));
        // 组装印章结构体
        return new SealInfo(header, buildEsSealUserId(accountInfoAndCert.getAccountId()), signInfo, picture, null);
    }

    private String buildEsSealUserId(String accountId) {
        // For example, accountId "abc" gives "es_abc". Java string concatenation turns a null
        // accountId into "es_null".
        return "es_" + accountId;
    }

    /**
     * Wraps the single signer certificate in a one-element array. SealCertList receives a count of
     * 1 and a null second argument.
     */
    private SealCertList buildCertArray(String certBase64) {
        byte[] certByte = Base64Util.decode(certBase64);
        byte[][] certList = new byte[1][];
        certList[0] = certByte;
        return new SealCertList(certList, null, 1);
    }

    /**
     * 如果未传入企业印章图片，使用{@link #createOfficialSeal(OrganizeTemplateType, String, List, String,
     * SealColor)}生成企业模板印章图片。
     *
     * 大致处理逻辑如下：
     *
     * 1、查询企业用户信息及证书，校验 accountId 是否对应为企业账号。
     *
     * 2、未传入印章图片时，生成默认的企业印章图片。支持用户传入自定义的印章图片。
     *
     * 3、查询国标印章相关配置信息{@link #queryGbConfigInfo()}。
     *
     * 4、结合配置信息和印章信息，构造国标印章信息结构体{@link SealInfo}。
     *
     * 5、调用 e签宝签名服务，对印章信息结构体签名 {@link #requestGbHashSign(String)}。
     *
     * 6、组装签名印章对象{@link SesSeal}，并进行base64编码。返回印章对象。
     *
     * @return 生成企业国标数字印章。
     */
    @Override
    public AddGbSealResult createGbOfficialSeal(GbOfficialSealParam requestParam) {
        try {
            // 企业信息校验，并获取到签名企业accountId名称和证书
            AccountInfoAndCertResult accountInfo = queryAccountInfoAndCert(requestParam.getAccountId());
            if (!accountInfo.success()) {
                return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(accountInfo.getMsg()), AddGbSealResult.class);
            }
            // Mirrors the personal flow, except that only ORGAN accounts are accepted.
            if (AccountTypeEnum.ORGAN != accountInfo.getAccountType()) {
                return ResultUtil.failed(PARAM_ERROR.e("未传入accountId或未找到accountId对应用户，无法创建印章"),
                        AddGbSealResult.class);
            }

            // 模板印章图片，如果未传入，调用模版印章生成接口
            if (StringUtils.isBlank(requestParam.getSealImage())) {
                // The account name becomes the surround text, so createOfficialSeal's 2 to 50
                // character limit applies to it. The horizontal texts, bottom text, color and type
                // come from the request, and a null type fails in createOrgSeal.
                AddSealResult createSealResult = this.createOfficialSeal(requestParam.getType(),
                        accountInfo.getName(),
                        requestParam.gethTexts(), requestParam.getqText(), requestParam.getColor());
                if (createSealResult.getErrCode() != 0) {
                    log.warn("createGbOfficialSealImage fail");
                    return ResultUtil.failed(createSealResult, AddGbSealResult.class);
                }
                requestParam.setSealImage(createSealResult.getSealData());
            }

            // 证书确认
            if (StringUtils.isBlank(accountInfo.getCert())) {
                // As in the personal flow, this check runs after any default image has already
                // been drawn.
                return ResultUtil.failed(PARSE_EVI_ERROR.e("该企业暂无证书，无法创建国标印章，请先完成企业授权书签署"),
                        AddGbSealResult.class);
            }
            CertInfo certInfo = CertOptServiceHolder.getCertOptService().getCertInfo(accountInfo.getCert());
            if (certInfo == null) {
                log.warn("解析签章者证书信息失败");
                return ResultUtil.failed(PARSE_EVI_ERROR.e("解析签章者证书信息失败"), AddGbSealResult.class);
            }

            // 查询国标配置信息。组装印章结构体
            GetGbConfigInfoResult gbConfigInfoResult = queryGbConfigInfo();
            if (gbConfigInfoResult.getErrCode() != 0) {
                return ResultUtil.failed(gbConfigInfoResult, AddGbSealResult.class);
            }

            // Passes seal type 5 and an image size of 159 pixels; everything else matches the
            // personal GB flow.
            SealInfo sesSeal = buildGbSealStruct(
                    gbConfigInfoResult,
                    requestParam.getSealImage(),
                    accountInfo,
                    certInfo,
                    5,
                    // 印章图片尺寸，单位像素
                    159);

            // 生成印章签名
            EsignPlatformGBHashSignResult esignPlatformGBHashSignResult = requestGbHashSign(
                    Sm2SignUtil.buildSignHash(
                            sesSeal.toASN1Primitive().getEncoded(),
                            Base64Util.decode(gbConfigInfoResult.getCert())
                    ));
            // The hash covers the DER encoding of the unsigned SealInfo together with the platform
            // certificate; a remote signing error stops the flow.
            if (esignPlatformGBHashSignResult.getErrCode() != 0) {
                return ResultUtil.failed(esignPlatformGBHashSignResult, AddGbSealResult.class);
            }

            // 构造签名印章
            byte[] configCert = Base64Util.decode(gbConfigInfoResult.getCert());
            // The SealInfo must stay unchanged after hashing so the signature matches the content
            // wrapped here.
            SesSeal gbSesSeal = new SesSeal(sesSeal, configCert, esignPlatformGBHashSignResult.getSignResult());

            // 生成国标印章结构体
            String sealData = Base64Util.encode(gbSesSeal.toASN1Primitive().getEncoded()).replaceAll("[\r\t\n]", "");
            // The returned string is single-line Base64, as in the personal flow.
            return new AddGbSealResult(sealData, requestParam.getSealImage(), gbConfigInfoResult.getNowTime(),
                    certInfo.getEndTime().getTime());
        } catch (Throwable e) {
            log.warn("createGbOfficialSeal fail ", e);
            return ResultUtil.failed(CREATE_SEAL_PARAM_ERROR.e(e.getMessage()), AddGbSealResult.class);
        }
    }

    /**
     * 对国标印章字符串进行解析，进行还原。
     *
     * @param data 印章内容base64 编码
     *
     * @return 获取结果
     */
    @Override
    public ParseSealResult sealInfoParse(String data) {
        try {
            // A blank input is checked before any decoding, and the error carries PARAM_ERROR.
            ValidationUtil.check(StringUtils.isBlank(data), PARAM_ERROR.e("印章结构体信息不能为空"));
            // 解析印章结构体
            SesSeal sesSeal = SesSeal.parse(Base64Util.decode(data));
            ParseSealResult parseSealResult = new ParseSealResult();
            // 解析印章结构图对象到返回对象
            SealInfo sesSealInfo = sesSeal.getSealInfo();
            // The name, picture and validity period all come from the property and picture parts
            // of SealInfo. Times are returned as epoch milliseconds.
            parseSealResult.setSealName(sesSealInfo.getProperty().getName().toString());
            parseSealResult.setSealImage(Base64Util.encode(sesSealInfo.getPicture().getData().getOctets()));
            parseSealResult.setEffectiveTime(sesSealInfo.getProperty().getValidStart().getDate().getTime());
            parseSealResult.setExpireTime(sesSealInfo.getProperty().getValidEnd().getDate().getTime());
            // Only the first signer certificate is read; indexing an empty certificate array
            // throws and ends up as a parse error. Either certificate field can be null, because
            // parseCertInfo returns null when it cannot parse a certificate.
            ParseSealResult.CertInfo signerCert = parseCertInfo(
                    sesSealInfo.getProperty().getCertList().getCerts()[0].getOctets());
            ParseSealResult.CertInfo platformCert = parseCertInfo(sesSeal.getCert().getOctets());
            parseSealResult.setSignerCert(signerCert);
            parseSealResult.setPlatformCert(platformCert);
            return parseSealResult;
        } catch (SuperException e) {
            return ResultUtil.failed(e, ParseSealResult.class);
        } catch (Exception e) {
            log.warn("sealInfoParse fail ", e);
            return ResultUtil.failed(SEAL_INFO_PARSE_ERROR.e(e.getMessage()), ParseSealResult.class);
        }
    }

    /**
     * Re-encodes the raw certificate bytes to Base64 because getCertInfo takes a string. The
     * subject CN is split on "@": one or two parts keep the first, so "Name@123" becomes "Name".
     * Four parts keep the second, so "A@B@C@D" becomes "B". Three or five or more parts keep the
     * whole CN and log a warning.
     */
    private ParseSealResult.CertInfo parseCertInfo(byte[] cert) {
        CertInfo certInfo = CertOptServiceHolder.getCertOptService().getCertInfo(Base64Util.encode(cert));
        if (certInfo == null) {
            log.warn("解析印章失败");
            return null;
        }
        ParseSealResult.CertInfo certInfoResult = new ParseSealResult.CertInfo();
        String certName = certInfo.getSubject_cn();
        if (StringUtils.isNotBlank(certName)) {
            String[] certNameArray = certName.split("@");
            if (certNameArray.length == 1 || certNameArray.length == 2) {
                certName = certNameArray[0];
            } else if (certNameArray.length == 4) {
                certName = certNameArray[1];
            } else {
                log.warn("certName resolve error {}", certName);
            }
        }
        certInfoResult.setCn(certName);
        certInfoResult.setSn(certInfo.getSerialNumber());
        // The start and end times are converted to epoch milliseconds; a null start or end time
        // from the parser would throw here.
        certInfoResult.setStartDate(certInfo.getStartTime().getTime());
        certInfoResult.setEndDate(certInfo.getEndTime().getTime());
        certInfoResult.setIssuerCN(certInfo.getIssue_cn());
        return certInfoResult;
    }


    /**
     * The checks run in a fixed order: accountId and surroundText exclusivity, surround text
     * length (only without an accountId), horizontal and bottom text limits, and finally a
     * non-null type. Because of this order, a text error is reported before a missing type.
     */
    public void checkOrgSealParams(String accountId, String surroundText, List<String> hTexts, String qText,
            OrganizeTemplateType organizeTemplateType) throws SuperException {
        if (StringUtils.isBlank(accountId) && StringUtils.isBlank(surroundText)) {
            throw ErrorCode.CREATE_SEAL_PARAM_ERROR.e("未指定用户账号或传入印章上弦文");
        }
        if (StringUtils.isNotBlank(accountId) && StringUtils.isNotBlank(surroundText)) {
            throw CREATE_SEAL_PARAM_ERROR.e("roundText和accountId无法同时传入");
        }
        // 传入accountId时，印章名称取自账号信息，不在这里对surroundText进行校验
        if (StringUtils.isBlank(accountId)) {
            checkOrgRoundText(surroundText);
        }
        checkOrgTexts(hTexts, qText);
        if (organizeTemplateType == null) {
            throw ErrorCode.CREATE_SEAL_PARAM_ERROR.e("type不能为空");
        }
    }

    /**
     * A null or empty horizontal list passes. Three lines are rejected, and each line may be at
     * most 20 characters, so 21 fails. A blank bottom text is skipped; otherwise it is limited to
     * 20 characters.
     */
    private void checkOrgTexts(List<String> hTexts, String qText) throws SuperException {
        if (CollectionUtil.isNotEmpty(hTexts) && hTexts.size() > 2) {
            throw CREATE_SEAL_PARAM_ERROR.e("企业模板印章只支持两排横向文");
        }
        if (CollectionUtil.isNotEmpty(hTexts)) {
            for (String text : hTexts) {
                if (text.length() > 20) {
                    throw CREATE_SEAL_PARAM_ERROR.e("企业模板印章横向文字数不能大于20个字");
                }
            }
        }
        if (!StringUtils.isBlank(qText) && qText.length() > 20) {
            log.error("qtext is out of length. qText:{} ", qText);
            throw CREATE_SEAL_PARAM_ERROR.e("企业模板印章不支持二十字以上的下弦文");
        }
    }

    /**
     * Accepts 2 to 50 characters counted by String.length(). "A" fails with the too-short error,
     * 50 characters pass and 51 fail. It is public and also runs before createOfficialSeal
     * delegates.
     */
    public void checkOrgRoundText(String name) throws SuperException {
        if (StringUtils.isBlank(name) || name.length() <= 1) {
            log.error("the organize name is invalid.");
            throw ErrorsDiscriptor.Sdkseal_TextDecriptionLessThanTwoCharac.e();
        }
        int length = name.length();
        if (length > 50) {
            log.error("surroundText out of length:{}", length);
            throw CREATE_SEAL_PARAM_ERROR.e("不支持五十字以上的企业模板印章");
        }
    }

    /**
     * StringUtils.isBlank already catches empty and whitespace-only names, so in practice the
     * limit is 1 to 18 characters; 19 fails with the out-of-range error.
     */
    private void checkPersonName(String name) throws SuperException {
        if (StringUtils.isBlank(name) || name.length() < 1) {
            throw CREATE_SEAL_PARAM_ERROR.e("不支持1个字符以下的模板印章");
        }
        if (name.length() > 18) {
            throw ErrorsDiscriptor.Sdkseal_TextDecriptionOutOfRange.e();
        }
    }

    /**
     * Mirrors checkOrgSealParams for persons: exactly one of accountId and name, the name limits
     * only when no accountId is given, then a non-null type.
     */
    private void checkPersonSealParams(String accountId, String name, PersonTemplateType personTemplateType)
            throws SuperException {
        if (StringUtils.isBlank(accountId) && StringUtils.isBlank(name)) {
            throw CREATE_SEAL_PARAM_ERROR.e("未指定用户账号或传入用户姓名");
        }
        if (StringUtils.isNotBlank(accountId) && StringUtils.isNotBlank(name)) {
            throw CREATE_SEAL_PARAM_ERROR.e("name和accountId无法同时传入");
        }
        // 传入accountId时，姓名取自账号信息，不在这里对name进行校验
        if (StringUtils.isBlank(accountId)) {
            checkPersonName(name);
        }
        if (personTemplateType == null) {
            throw CREATE_SEAL_PARAM_ERROR.e("type不能为空");
        }
    }

    /**
     * A given name gets the stamp rule directly. Otherwise the account is fetched and must be
     * PERSON, and the rule is applied to the account's name, which was never length-checked.
     */
    private String resolvePersonSealName(String accountId, String name, StampRuleEnum stampRuleEnum)
            throws SuperException {
        if (StringUtils.isNotBlank(name)) {
            return applyStampRule(name, stampRuleEnum);
        }
        AccountInfoResult accountInfoResult = queryAccountInfo(accountId);
        if (!AccountTypeEnum.PERSON.equals(accountInfoResult.getAccountType())) {
            throw CREATE_SEAL_PARAM_ERROR.e("accountId非个人帐号");
        }
        return applyStampRule(accountInfoResult.getName(), stampRuleEnum);
    }

    private AccountInfoResult queryAccountInfo(String accountId) throws SuperException {
        // Any lookup failure is thrown as SuperException and caught by the public creation
        // method's handler.
        return getClient().accountService().getAccountInfoSuccessful(accountId, false);
    }

    /**
     * For example, "Li" with SEAL_ONE becomes "Li印" and with SEAL_TWO becomes "Li之印". A null rule,
     * SEAL_NONE, or any other value leaves the name unchanged.
     */
    private String applyStampRule(String name, StampRuleEnum stampRuleEnum) {
        if (stampRuleEnum == null) {
            return name;
        }
        if (StampRuleEnum.SEAL_ONE.equals(stampRuleEnum)) {
            return name + "印";
        }
        if (StampRuleEnum.SEAL_TWO.equals(stampRuleEnum)) {
            return name + "之印";
        }
        return name;
    }

    /**
     * A given surround text is used as is. Otherwise the account must be ORGAN, and its name
     * becomes the top text.
     */
    private String resolveOrgSealName(String accountId, String roundText) throws SuperException {
        if (StringUtils.isNotBlank(roundText)) {
            return roundText;
        }
        AccountInfoResult accountInfoResult = queryAccountInfo(accountId);
        if (!AccountTypeEnum.ORGAN.equals(accountInfoResult.getAccountType())) {
            throw CREATE_SEAL_PARAM_ERROR.e("accountId非企业帐号");
        }
        return accountInfoResult.getName();
    }

    /**
     * Creates the seal on the remote side; only the accountId and template type are checked here.
     * A null color defaults to RED and a null rule to SEAL_NONE, and all three are sent as enum
     * names. A reply counts as successful only when its errCode is 0.
     */
    @Override
    public AddSealResult createPersonCloudSeal(String accountId, PersonTemplateType personTemplateType,
            SealColor color,
            StampRuleEnum stampRuleEnum) {
        try {
            checkPersonCloudParams(accountId, personTemplateType);
            if (color == null) {
                color = SealColor.RED;
            }
            if (stampRuleEnum == null) {
                // 默认不带印
                stampRuleEnum = StampRuleEnum.SEAL_NONE;
            }
            CreatePersonSealModel requestModel = this.getClient().getContext()
                    .createModel(InterfaceKey.CREATE_PERSON_SEAL);
            requestModel.setAccountId(accountId);
            requestModel.setTemplateType(personTemplateType.name());
            requestModel.setColor(color.name());
            requestModel.setStampRule(stampRuleEnum.name());
            AddSealResult addSealResult = JsonHelper
                    .fromJson(HiddenOperationDelegator.request(getClient(), requestModel), AddSealResult.class);
            if (0 == addSealResult.getErrCode()) {
                return addSealResult;
            } else {
                log.info("create createPersonCloudSeal failed message : {}", addSealResult.getMsg());
                return ResultUtil.failed(addSealResult, AddSealResult.class);
            }
        } catch (SuperException e) {
            log.error("create createPersonCloudSeal error message : {}", e.getMessage());
            return ResultUtil.failed(e, AddSealResult.class);
        } catch (Exception e) {
            log.error("create createPersonCloudSeal error message : {}", e.getMessage());
            return ResultUtil.failed(e, AddSealResult.class);
        }
    }

    /**
     * Also creates the seal remotely after checking the accountId, the type and the same text
     * limits used for local official seals. The color defaults to red, qText is sent as is, and
     * hTexts is set only when it is not null.
     */
    @Override
    public AddSealResult createOfficialCloudSeal(String accountId, OrganizeTemplateType organizeTemplateType,
            SealColor sealColor,
            List<String> hTexts, String qText) {
        try {
            checkOrgCloudParams(accountId, organizeTemplateType, hTexts, qText);
            // 印章颜色默认为红色
            if (null == sealColor) {
                sealColor = SealColor.RED;
            }
            CreateOfficialSealModel requestModel = this.getClient().getContext()
                    .createModel(InterfaceKey.CREATE_OFFICIAL_SEAL);
            requestModel.setAccountId(accountId);
            requestModel.setColor(sealColor.name());
            requestModel.setTemplateType(organizeTemplateType.name());
            requestModel.setQText(qText);
            if (hTexts != null) {
                requestModel.setHTexts(hTexts);
            }
            AddSealResult result = JsonHelper
                    .fromJson(HiddenOperationDelegator.request(getClient(), requestModel), AddSealResult.class);
            if (0 == result.getErrCode()) {
                return result;
            } else {
                log.error("create seal failed message : {}", result.getMsg());
                return ResultUtil.failed(result, AddSealResult.class);
            }
        } catch (SuperException e) {
            log.error("create createOfficialCloudSeal error message : {}", e.getMessage());
            return ResultUtil.failed(e, AddSealResult.class);
        } catch (Exception e) {
            log.error("create createOfficialCloudSeal error message : {}", e.getMessage());
            return ResultUtil.failed(e, AddSealResult.class);
        }
    }

    /**
     * Unlike checkOrgSealParams, this requires an accountId and has no surround text to check.
     */
    private void checkOrgCloudParams(String accountId, OrganizeTemplateType organizeTemplateType, List<String> hTexts,
            String qText) throws SuperException {
        if (StringUtils.isBlank(accountId)) {
            throw CREATE_SEAL_PARAM_ERROR.e("accountId不能为空");
        }
        if (organizeTemplateType == null) {
            throw CREATE_SEAL_PARAM_ERROR.e("templateType不能为空");
        }
        checkOrgTexts(hTexts, qText);
    }

    /**
     * Requires only a non-blank accountId and a non-null type; any name comes from the remote
     * side.
     */
    private void checkPersonCloudParams(String accountId, PersonTemplateType type) throws SuperException {
        if (StringUtils.isBlank(accountId)) {
            throw CREATE_SEAL_PARAM_ERROR.e("accountId不能为空");
        }
        if (type == null) {
            throw CREATE_SEAL_PARAM_ERROR.e("type不能为空");
        }
    }
}
