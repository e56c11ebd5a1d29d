/*
 * Batch signing request holding a list of per-file sign parameters. checkSignParam() rejects an
 * empty or oversized list, repeated output paths, and missing or repeated file identifiers. It
 * throws ParamLegalException, which is unchecked because the method declares no throws clause.
 */
package com.valvotra.esign.paas.tech.bean.request;

import org.apache.commons.lang.StringUtils;
import com.valvotra.esign.paas.tech.constant.GbConstant;
import com.valvotra.esign.paas.tech.exception.ParamLegalException;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class SignInfoParams {

    /**
     * 签章信息 List
     */
    private List<BatchBaseSignParam> signInfoParams;


    public List<BatchBaseSignParam> getSignInfoParams() {
        return signInfoParams;
    }

    public void setSignInfoParams(List<BatchBaseSignParam> signInfoParams) {
        this.signInfoParams = signInfoParams;
    }

    public void checkSignParam() {
        if (CollectionUtils.isEmpty(signInfoParams)) {
            throw new ParamLegalException("签署列表不能为空");
        }
        if (signInfoParams.size() > GbConstant.SIGN_SIZE_MAX_LIMIT) {
            String msg = String.format("签署列表最多%s个", GbConstant.SIGN_SIZE_MAX_LIMIT);
            throw new ParamLegalException(msg);
        }

        if (hasDuplicateDstPdfFile(signInfoParams)) {
            throw new ParamLegalException("输出地址有误，请检查！");
        }

        // Collects the distinct non-blank fileNo values; entries without a fileBean are dropped
        // here.
        final List<String> fileNos = signInfoParams.stream()
                .filter(signInfo-> signInfo.getFileBean() != null)
                .map(signInfo->signInfo.getFileBean().getFileNo())
                .filter(StringUtils::isNotBlank).distinct().collect(Collectors.toList());
        // The counts are equal only when every entry has its own non-blank fileNo. For example,
        // ids "a", "a", "b" give two distinct values against three entries, so the check fails.
        if (CollectionUtils.isEmpty(fileNos) || !(fileNos.size() == signInfoParams.size())) {
            throw new ParamLegalException("文件唯一标识有误，请检查！");
        }
    }


    /**
     * Entries without a fileBean and blank paths are ignored. For example, paths "out.pdf",
     * "out.pdf", "" group to {out.pdf=2}, so the method returns true.
     */
    public boolean hasDuplicateDstPdfFile(List<BatchBaseSignParam> signInfoParams) {
        return signInfoParams.stream()
                .filter(signInfo-> signInfo.getFileBean() != null)
                .map(p->p.getFileBean().getDstPdfFile())
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .values()
                .stream()
                .anyMatch(count -> count > 1);
    }

}
