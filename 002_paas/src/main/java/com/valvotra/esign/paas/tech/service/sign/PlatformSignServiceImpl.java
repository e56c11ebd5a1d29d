/*
 * Signs PDFs with a platform seal, one at a time or in batches. platformSign checks the request
 * and takes the seal data from the request, or fetches it by seal id. It then builds an AUTH_SIGN
 * signer and hands everything to signWithKind with SignKind.AUTH, returning failures as results
 * that carry the request's fileNo. batchPlatformSign validates the list and runs platformSign for
 * each item on the shared SIGN_EXECUTOR. It waits for all of them and reads the results in
 * submission order.
 */
package com.valvotra.esign.paas.tech.service.sign;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.httpvo.GetSealResult;
import com.valvotra.esign.paas.tech.bean.model.GetSignSealModel;
import com.valvotra.esign.paas.tech.bean.request.PlatformSignParam;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.client.HiddenOperationDelegator;
import com.valvotra.esign.paas.tech.client.context.InterfaceKey;
import com.valvotra.esign.paas.tech.constant.ErrorCode;
import com.valvotra.esign.paas.tech.constant.GbConstant;
import com.valvotra.esign.paas.tech.enums.SealSpecEnum;
import com.valvotra.esign.paas.tech.enums.SignWayEnum;
import com.valvotra.esign.paas.tech.exception.ParamLegalException;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.sign.signer.SignerFactory;
import com.valvotra.esign.paas.tech.service.PlatformSignService;
import com.valvotra.esign.paas.tech.sign.SignKind;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台签署
 */
public class PlatformSignServiceImpl extends BaseSignService implements PlatformSignService {

    private static final Logger log = LoggerFactory.getLogger(PlatformSignServiceImpl.class);


    public PlatformSignServiceImpl() {
    }

    public PlatformSignServiceImpl(AbstractServiceClient esignClient) {
        super(esignClient);
    }

    @Override
    public FileDigestSignResult platformSign(PlatformSignParam signInfo) {
        try {
            signInfo.check();

            // Seal data supplied by the caller wins, and the seal is fetched by id only when it is
            // blank. sealBizType is set only on that fetch path, so a signer built for supplied
            // data gets null.
            String esealData = signInfo.getSealData();
            String sealBizType = null;
            if (StringUtils.isBlank(esealData)) {
                GetSealResult esealresult = fetchSealData(signInfo.getSealId(), signInfo.getSealSpec());
                esealData = esealresult.getSealBase64();
                sealBizType = esealresult.getSealBizType();
            }

            SignPDFDocBean docBean = buildSignPdfDoc(signInfo.getFileBean());
            // With SignKind.AUTH, signWithKind chooses GmSealSigner when this factory returns a
            // GbSealAuthSigner, and ServiceSigner otherwise. The seal data is passed as is,
            // without parseSealData.
            AbstractSigner abstractSigner = SignerFactory.builder(getClient()).setSignWay(SignWayEnum.AUTH_SIGN).setSealSpec(signInfo.getSealSpec()).build();
            abstractSigner.setSealBizType(sealBizType);
            FileDigestSignResult ret = signWithKind(docBean, signInfo.getPosBeans(), signInfo.getSignType(), esealData, abstractSigner, null, SignKind.AUTH, null);
            ret.setFileNo(signInfo.getFileBean().getFileNo());
            return ret;
        } catch (SuperException e) {
            // SuperException keeps its own code; any other exception becomes PLATFORM_SIGN_ERROR.
            // fileNo is copied whenever the file bean exists, so each batch result can be matched
            // to its file.
            FileDigestSignResult ret = ResultUtil.failed(e,FileDigestSignResult.class);
            ret.setFileNo(signInfo.getFileBean() == null ? null : signInfo.getFileBean().getFileNo());
            return ret;
        } catch (Exception e) {
            log.warn("platformSign fail {}", e);
            FileDigestSignResult ret = ResultUtil.failed(ErrorCode.PLATFORM_SIGN_ERROR.e(),FileDigestSignResult.class);
            ret.setFileNo(signInfo.getFileBean() == null ? null : signInfo.getFileBean().getFileNo());
            return ret;
        }
    }

    /**
     * 获取印章
     */
    private GetSealResult fetchSealData(String sealId, SealSpecEnum spec) throws SuperException {
        // The id "0" is rejected before any request is sent.
        if ("0".equals(sealId)) {
            throw ErrorCode.SIGN_ID_ERROR.e();
        }

        GetSignSealModel getSignSealModel = getClient().getContext().createModel(InterfaceKey.GET_SIGN_SEAL);
        getSignSealModel.setSealId(sealId);
        if (spec != null) {
            getSignSealModel.setSealSpec(spec.name());
        }
        // The response is parsed as GetSealResult. A non-zero errCode is rethrown with the
        // server's code and message, and a response without seal Base64 becomes SignNoSeal.
        String responseJsonStr = HiddenOperationDelegator.request(getClient(), getSignSealModel);
        GetSealResult getSealResult = JsonHelper.fromJson(responseJsonStr, GetSealResult.class);
        if (0 != getSealResult.getErrCode()) {
            throw ErrorsDiscriptor.direct(getSealResult.getErrCode(),getSealResult.getMsg());
        }
        if (StringUtil.isNull(getSealResult.getSealBase64())) {
            throw ErrorsDiscriptor.SignNoSeal.e();
        }

        return getSealResult;
    }


    /**
     * 使用线程池，实现批量签名
     *
     * @return 签署文件的结果信息
     */
    @Override
    public BatchFileDigestSignResult batchPlatformSign(List<PlatformSignParam> signInfos) {
        // listCheck rejects the whole batch before any task starts. Each item is then submitted,
        // and the call blocks until every future has been read. Errors from listCheck or from a
        // rejected submit reach the catch and fillBatchError, and tasks already submitted keep
        // running.
        BatchFileDigestSignResult result = new BatchFileDigestSignResult();
        try {
            listCheck(signInfos);
            List<ListenableFuture<FileDigestSignResult>> listenableFutures = Lists.newArrayList();
            for (final PlatformSignParam signInfo : signInfos) {
                log.info("批量处理");
                ListenableFuture<FileDigestSignResult> listenableFuture = SIGN_EXECUTOR.submit(() -> platformSign(signInfo));
                listenableFutures.add(listenableFuture);
            }
            List<FileDigestSignResult> fileDigestSignResults = new ArrayList<>();
            collectFutureResults(listenableFutures, fileDigestSignResults);
            result.setFileDigestSignResults(fileDigestSignResults);
            result.setErrCode(0);
            result.setMsg("批量签署成功");
            // The overall errCode is -1 as soon as any one item is non-zero. For example, three
            // files with one failure give -1 and "批量签署失败", while all three item results are still
            // returned.
            if (fileDigestSignResults.stream().anyMatch(e -> e.getErrCode() != 0)) {
                result.setErrCode(-1);
                result.setMsg("批量签署失败");
            }
            return result;
        } catch (Exception e) {
            return fillBatchError(result, e);
        }
    }


    /**
     * A null list throws NullPointerException here, which batchPlatformSign maps to -1.
     */
    private void listCheck(List<PlatformSignParam> signInfos) {
        if (signInfos.size() > GbConstant.SIGN_SIZE_MAX_LIMIT) {
            String message = String.format("签署列表最多%s个", GbConstant.SIGN_SIZE_MAX_LIMIT);
            throw new ParamLegalException(message);
        }
        // 检查输出文件是否有重复的
        if (hasDuplicateDstPdfFile(signInfos)) {
            throw new ParamLegalException("输出地址有误，请检查！");
        }

        // 文档唯一标识去重 且不能存在相同的 文档唯一标识
        List<String> fileNos = signInfos.stream().filter(p -> p.getFileBean() != null)
                .map(p -> p.getFileBean().getFileNo())
                .filter(StringUtils::isNotBlank)
                .distinct()
                .collect(Collectors.toList());
        // Every item needs a file bean with a non-blank, unique fileNo, because the distinct count
        // must equal the list size. fileNos "A","A" give 1 against 2 and fail, and so does a
        // missing or blank fileNo. An empty list leaves fileNos empty and is rejected too.
        if (CollectionUtils.isEmpty(fileNos) || fileNos.size() != signInfos.size()) {
            throw new ParamLegalException("文件唯一标识不能重复");
        }
    }

    /**
     * 是否有重复的路径
     */
    public boolean hasDuplicateDstPdfFile(List<PlatformSignParam> list) {
        // Items without a file bean or with a blank output path are skipped, and the rest are
        // counted by path. So ["a.pdf","b.pdf","a.pdf"] counts a.pdf twice and returns true, while
        // several blank paths never clash.
        return list.stream()
                .filter(p -> p.getFileBean() != null)
                .map(p -> p.getFileBean().getDstPdfFile())
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .values().stream()
                .anyMatch(value -> value > 1);
    }



}
