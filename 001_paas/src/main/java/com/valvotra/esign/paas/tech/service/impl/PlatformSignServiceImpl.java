/*
 * Signs PDF files with a platform seal, either one at a time or as a batch. For one file, the seal
 * image comes from the request or is fetched from the remote seal service. An operator set up for
 * authorized signing then signs the file, and any failure comes back as a failed result carrying
 * the file number instead of being thrown. A batch is validated first for size, unique output
 * paths and unique file numbers. Each item then runs the single-file flow on a static pool shared
 * by all instances, and the results are gathered in input order. The batch counts as a success
 * only when every item succeeded.
 */
package com.valvotra.esign.paas.tech.service.impl;

import com.valvotra.esign.paas.esign.utils.JsonHelper;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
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
import com.valvotra.esign.paas.tech.service.PlatformSignService;
import com.valvotra.esign.paas.tech.sign.SignKind;
import com.valvotra.esign.paas.tech.sign.operator.SignOperator;
import com.valvotra.esign.paas.tech.sign.operator.SignOperatorBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台签
 *
 */
public class PlatformSignServiceImpl extends PlatformBaseService implements PlatformSignService {

    private static final Logger log = LoggerFactory.getLogger(PlatformSignServiceImpl.class);

    public PlatformSignServiceImpl() {
    }

    public PlatformSignServiceImpl(AbstractServiceClient client) {
        super(client);
    }

    /**
     * Does not throw for signing errors. A SuperException keeps its own code and message in the
     * failed result, and any other exception becomes PLATFORM_SIGN_ERROR. In every case the result
     * carries the input file's fileNo, or null when no file bean is set.
     */
    @Override
    public FileDigestSignResult platformSign(PlatformSignParam param) {
        try {
            param.check();
            String seal = param.getSealData();
            // Stays null when the caller supplies seal data directly, because only a fetched seal
            // reports a business type for the operator.
            String sealBizType = null;
            if (StringUtils.isBlank(seal)) {
                GetSealResult sealResult = fetchSeal(param.getSealId(), param.getSealSpec());
                seal = sealResult.getSealBase64();
                sealBizType = sealResult.getSealBizType();
            }
            SignPDFDocBean filePdfDoc = toSignPdfDocBean(param.getFileBean());
            // The operator is built for authorized signing with the requested seal spec, and it
            // receives the seal business type before signPdf uses it.
            SignOperator signOperator = SignOperatorBuilder.create(getClient())
                .signWay(SignWayEnum.AUTH_SIGN)
                .sealSpec(param.getSealSpec())
                .build();
            signOperator.setSealBizType(sealBizType);
            SignerInfoBean signerInfoBean = new SignerInfoBean();
            signerInfoBean.setImageSignDateBean(signerInfoBean.getImageSignDateBean());
            FileDigestSignResult signResult = this.signPdf(filePdfDoc, param.getPosBeans(),
                    param.getSignType(), seal, signOperator, null, SignKind.AUTH, signerInfoBean);
            signResult.setFileNo(param.getFileBean().getFileNo());
            return signResult;
        } catch (SuperException superException) {
            FileDigestSignResult result = ResultUtil.failed(superException, FileDigestSignResult.class);
            result.setFileNo(param.getFileBean() == null ? null : param.getFileBean().getFileNo());
            return result;
        } catch (Exception e) {
            log.warn("platformSign fail {}", e);
            FileDigestSignResult result = ResultUtil.failed(ErrorCode.PLATFORM_SIGN_ERROR.e(),
                FileDigestSignResult.class);
            result.setFileNo(param.getFileBean() == null ? null : param.getFileBean().getFileNo());
            return result;
        }
    }

    /**
     * Asks the remote seal service for the seal by id, adding the spec name when one is given. A
     * sealId of "0" is refused before any request is made. A non-zero errCode in the JSON reply is
     * rethrown with the service's own code and message, and a reply without a seal image raises
     * SignNoSeal, so a returned result always holds a non-empty seal.
     */
    private GetSealResult fetchSeal(String sealId, SealSpecEnum sealSpec) throws SuperException {
        if ("0".equals(sealId)) {
            throw ErrorCode.SIGN_ID_ERROR.e();
        }
        GetSignSealModel getSignSealModel = getClient().getContext()
            .createModel(InterfaceKey.GET_SIGN_SEAL);
        getSignSealModel.setSealId(sealId);
        if (sealSpec != null) {
            getSignSealModel.setSealSpec(sealSpec.name());
        }
        String result = HiddenOperationDelegator.request(getClient(), getSignSealModel);
        GetSealResult sealResult = JsonHelper.fromJson(result, GetSealResult.class);
        if (0 != sealResult.getErrCode()) {
            throw ErrorsDiscriptor.direct(sealResult.getErrCode(), sealResult.getMsg());
        } else if (StringUtil.isNull(sealResult.getSealBase64())) {
            throw ErrorsDiscriptor.SignNoSeal.e();
        }
        return sealResult;
    }

    /**
     * Static, so one pool serves the batches of every instance. Core size, maximum size and queue
     * bound come from GbConstant, and non-core threads idle for 60 seconds are released. No
     * rejection handler is given, so a submit beyond the queue capacity and the maximum thread
     * count throws RejectedExecutionException, and batchPlatformSign turns that into a whole-batch
     * failure.
     */
    private static final ListeningExecutorService batchExecutor;

    static {
        ThreadFactory tf = new ThreadFactoryBuilder().setNameFormat("\u5e73\u53f0\u6279\u91cf\u6587\u6863\u7b7e-thread-pool-%d").build();
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(GbConstant.CORE_POOL_SIZE, GbConstant.MAXIMUM_POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(GbConstant.CAPACITY), tf);
        batchExecutor = MoreExecutors.listeningDecorator(tpe);
    }

    /**
     * A failed validation, or anything thrown while submitting, ends the call with a failure from
     * toBatchFailure. A failure in a single file does not end the call; it stays in the returned
     * list.
     */
    @Override
    public BatchFileDigestSignResult batchPlatformSign(List<PlatformSignParam> platformSignParams) {
        BatchFileDigestSignResult result = new BatchFileDigestSignResult();
        try {
            // 限制
            checkBatchLimits(platformSignParams);
            // 批量处理
            List<ListenableFuture<FileDigestSignResult>> futures = Lists.newArrayList();
            for (PlatformSignParam platformSignParam : platformSignParams) {
                log.info("批量处理");
                // Each item runs the full single-file flow, which turns its own errors into a
                // failed result rather than a failed future.
                futures.add(batchExecutor
                        .submit(() -> platformSign(platformSignParam)));
            }
            // 等待合并結果
            List<FileDigestSignResult> fileDigestSignResults = new ArrayList<>();
            // Blocks until every task has finished, and the results keep the order of the input
            // list.
            collectResults(futures, fileDigestSignResults);
            // 结果解析
            result.setFileDigestSignResults(fileDigestSignResults);
            result.setErrCode(0);
            result.setMsg("批量签署成功");
            // Example: for three files where one result has a non-zero code, the batch gets
            // errCode -1 and the failure message, and all three per-file results are still
            // returned.
            if (fileDigestSignResults.stream().anyMatch(it -> it.getErrCode() != 0)) {
                // 任何一个失败，就返回失败
                result.setErrCode(-1);
                result.setMsg("批量签署失败");
            }
        } catch (Exception e) {
            return this.toBatchFailure(result, e);
        }
        return result;
    }

    /**
     * A ParamLegalException keeps its own code and message. Every other exception is reported as
     * -1 with the generic batch failure message.
     */
    private BatchFileDigestSignResult toBatchFailure(BatchFileDigestSignResult result, Exception e) {
        if (e instanceof ParamLegalException) {
            result.setErrCode(((ParamLegalException) e).getCode());
            result.setMsg(e.getMessage());
        } else {
            result.setErrCode(-1);
            result.setMsg("批量签署失败");
        }
        return result;
    }

    /**
     * Every item needs a file bean with a non-blank fileNo, and no fileNo may repeat, because the
     * distinct count must equal the list size. Example: fileNos A, A, B give the distinct list [A,
     * B] of size 2, which is not 3, so the call throws. An empty list also throws, because no
     * fileNos are found.
     */
    private void checkBatchLimits(List<PlatformSignParam> platformSignParams) {
        if (platformSignParams.size() > GbConstant.SIGN_SIZE_MAX_LIMIT) {
            String msg = String.format("签署列表最多%s个", GbConstant.SIGN_SIZE_MAX_LIMIT);
            throw new ParamLegalException(msg);
        }
        if (hasDuplicateDstPdfFile(platformSignParams)) {
            throw new ParamLegalException("输出地址有误，请检查！");
        }
        List<String> fileNos = platformSignParams.stream().filter(it -> it.getFileBean() != null)
                .map(it -> it.getFileBean().getFileNo())
                .filter(StringUtils::isNotBlank)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(fileNos) || (fileNos.size() != platformSignParams.size())) {
            throw new ParamLegalException("文件唯一标识不能重复");
        }
    }

    /**
     * Counts each non-blank output path and ignores items with no file bean or a blank path.
     * Example: the paths a.pdf, b.pdf, a.pdf give the counts {a.pdf=2, b.pdf=1}, so the method
     * returns true.
     */
    public boolean hasDuplicateDstPdfFile(List<PlatformSignParam> platformSignParams) {
        return platformSignParams.stream().filter(it -> it.getFileBean() != null)
                .map(it -> it.getFileBean().getDstPdfFile())
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .values().stream().anyMatch(n -> n > 1);
    }

    /**
     * 收集结果
     *
     * @param futures 签署任务
     * @param results 签署结果
     */
    private void collectResults(List<ListenableFuture<FileDigestSignResult>> futures, List<FileDigestSignResult> results) {
        // Adds exactly one entry per future, so the results stay index-aligned with the batch. An
        // interrupted wait restores the thread's interrupt flag and records an InternalService
        // failure, and a task that threw records the same failure.
        for (ListenableFuture<FileDigestSignResult> future : futures) {
            try {
                results.add(future.get());
            } catch (InterruptedException e) {
                log.error("批量签署任InterruptedException异常: {}", e.getMessage());
                Thread.currentThread().interrupt();
                results.add(ResultUtil.failed(ErrorsDiscriptor.InternalService, FileDigestSignResult.class));
            } catch (ExecutionException e) {
                log.error("批量签署任务ExecutionException异常: {}", e.getMessage());
                results.add(ResultUtil.failed(ErrorsDiscriptor.InternalService, FileDigestSignResult.class));
            }
        }
    }

}
