/*
 * Shared base for signing services: it pulls seal picture data out of an encoded seal XML, wraps
 * an uploaded file in a PDF document bean, and picks a PDF signer by SignKind and runs it. It also
 * supplies a thread pool and helpers for batch signing. A subclass normally calls buildSignPdfDoc
 * and then signWithKind. Batch callers submit work to SIGN_EXECUTOR, gather it with
 * collectFutureResults and turn top-level failures into a result through fillBatchError. The
 * executor is static, so every instance and every subclass shares one pool and its queue.
 */
package com.valvotra.esign.paas.tech.service.sign;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.valvotra.esign.paas.esign.utils.asserts.AssertSupport;
import com.valvotra.esign.paas.esign.utils.bean.ResultUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;
import com.valvotra.esign.paas.tech.bean.bean.PosBean;
import com.valvotra.esign.paas.tech.bean.bean.SignPDFDocBean;
import com.valvotra.esign.paas.tech.bean.bean.SignerInfoBean;
import com.valvotra.esign.paas.tech.bean.request.SignFilePdfParam;
import com.valvotra.esign.paas.tech.bean.result.BatchFileDigestSignResult;
import com.valvotra.esign.paas.tech.bean.result.FileDigestSignResult;
import com.valvotra.esign.paas.tech.client.AbstractServiceClient;
import com.valvotra.esign.paas.tech.constant.GbConstant;
import com.valvotra.esign.paas.tech.enums.SignType;
import com.valvotra.esign.paas.tech.exception.ParamLegalException;
import com.valvotra.esign.paas.tech.sign.IPdfSigner;
import com.valvotra.esign.paas.tech.sign.SignKind;
import com.valvotra.esign.paas.tech.sign.strategy.GmSealSigner;
import com.valvotra.esign.paas.tech.sign.strategy.ImageStampSigner;
import com.valvotra.esign.paas.tech.sign.strategy.SignerFactory;
import com.valvotra.esign.paas.tech.sign.strategy.ServiceSigner;
import com.valvotra.esign.paas.tech.sign.signer.AbstractSigner;
import com.valvotra.esign.paas.tech.sign.signer.GbSealAuthSigner;
import com.valvotra.tgtext.util.XmlUtil;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class BaseSignService extends BaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseSignService.class);

    public BaseSignService() {
    }

    public BaseSignService(AbstractServiceClient esignClient) {
        super(esignClient);
    }

    /**
     * Decodes the seal with the MIME Base64 decoder, which skips line breaks, and reads the bytes
     * as UTF-8 XML. It then walks root, SealInfo, PictrueInfo, data and returns the text of the
     * data element. A null input fails the assertion first. Any exception during decoding, parsing
     * or the walk is logged and replaced by SignNoSeal, so callers see one error for every
     * malformed seal.
     */
    protected String parseSealData(String esealData) throws SuperException {

        AssertSupport.assertNotnull(esealData, ErrorsDiscriptor.SignNoSeal.e());
        try {
            //解析esealData
            Document esealDoc;
            byte[] esealInbytes;
            esealInbytes = Base64.getMimeDecoder().decode(esealData);
            String esealDoctext = new String(esealInbytes, "UTF8");
            esealDoc = XmlUtil.parseStringToXML(esealDoctext);
            Element esealRootele = esealDoc.getDocumentElement();
            Element esealSealInfoele = XmlUtil.getElement(esealRootele, "SealInfo");
            Element esealPictrue = XmlUtil.getElement(esealSealInfoele, "PictrueInfo");
            Element esealPicturedata = XmlUtil.getElement(esealPictrue, "data");
            return esealPicturedata.getTextContent();
        } catch (Exception e) {
            LOGGER.error("get seal from seal xml failed.", e);
            throw ErrorsDiscriptor.SignNoSeal.e();
        }
    }

    /**
     * 构建通用的SignPDFDocBean
     */
    protected SignPDFDocBean buildSignPdfDoc(SignFilePdfParam fileBean) throws SuperException{

        // The bytes, name, password and output path go into the bean as they are, with no check
        // here; platformSign runs check() on its request before it reaches this method.
        byte[] docBuffer = fileBean.getBytes();

        SignPDFDocBean signPDFDocBean = new SignPDFDocBean(docBuffer, fileBean.getFileName(), fileBean.getPassword(), fileBean.getDstPdfFile());
        // 默认不显示
        signPDFDocBean.setShowImage(false);
        return signPDFDocBean;
    }

    /**
     * Sets posType on every position bean, 1 for SignType.Key and 0 for any other type, then
     * builds the signer for the kind and returns its signPdf result. The beans are changed in
     * place, so the caller's list carries the new posType afterwards. An empty list skips the loop
     * and still builds a signer and calls signPdf.
     */
    protected FileDigestSignResult signWithKind(SignPDFDocBean docBean, List<PosBean> posBeans, SignType type, String sealData, AbstractSigner abstractSigner, String signedFilePath, SignKind kind, SignerInfoBean signerInfo) throws SuperException {
        for (PosBean posBean : posBeans) {
            // 盖章方式
            if (SignType.Key.equals(type)) {
                posBean.setPosType(1);
            } else {
                posBean.setPosType(0);
            }
        }

        IPdfSigner pdfSigner;
        // STANDARD uses the image stamp signer and AUTH is split by signer class below. Every
        // other kind is left to SignerFactory.create with the same arguments.
        switch (kind) {
            case STANDARD:
                pdfSigner = new ImageStampSigner(getClient(), docBean, posBeans, type, sealData, abstractSigner, signerInfo);
                break;
            case AUTH:
                // For AUTH, a GbSealAuthSigner gets the GM seal signer. Every other signer type goes
                // through the service signer.
                if (abstractSigner instanceof GbSealAuthSigner) {
                    pdfSigner = new GmSealSigner(getClient(), docBean, posBeans, type, sealData, abstractSigner, signerInfo);
                } else {
                    pdfSigner = new ServiceSigner(getClient(), docBean, posBeans, type, sealData, abstractSigner, signerInfo);
                }
                break;
            default:
                pdfSigner = SignerFactory.create(getClient(), docBean, posBeans, type, sealData, abstractSigner, signerInfo);
        }
        // signedFilePath reaches the signer unchanged; platformSign passes null here.
        return pdfSigner.signPdf(signedFilePath);
    }

    /**
     * With the default abort policy of ThreadPoolExecutor, submit throws
     * RejectedExecutionException once MAXIMUM_POOL_SIZE threads are busy and CAPACITY tasks are
     * waiting. Threads above CORE_POOL_SIZE are added only when the queue is full, and they end
     * after KEEP_ALIVE_TIME seconds idle. listeningDecorator makes submit return a
     * ListenableFuture.
     */
    protected static final ListeningExecutorService SIGN_EXECUTOR = MoreExecutors.listeningDecorator(
            new ThreadPoolExecutor(GbConstant.CORE_POOL_SIZE, GbConstant.MAXIMUM_POOL_SIZE, GbConstant.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(GbConstant.CAPACITY), new ThreadFactoryBuilder().setNameFormat("平台批量文档签-thread-pool-%d").build()));

    /**
     * ParamLegalException keeps its own code and message. Any other exception gets -1 with a generic
     * message.
     */
    protected BatchFileDigestSignResult fillBatchError(BatchFileDigestSignResult result, Exception e) {
        if (e instanceof ParamLegalException) {
            result.setErrCode(((ParamLegalException) e).getCode());
            result.setMsg(e.getMessage());
            return result;
        }
        result.setErrCode(-1);
        result.setMsg("批量签署失败");
        return result;
    }

    /**
     * get() blocks on each future in turn. A failed future is replaced in place by an
     * InternalService result without fileNo. Since platformSign catches Exception,
     * ExecutionException comes only from errors that escape it. An interrupt is kept on the
     * thread, so every later get() fails at once.
     */
    protected void collectFutureResults(List<ListenableFuture<FileDigestSignResult>> listenableFutures,
                                      List<FileDigestSignResult> results) {
        // Futures are read in list order, and each outcome, success or failure, is appended
        // exactly once. So results has the same size and order as listenableFutures, and entry i
        // belongs to submission i.
        for (ListenableFuture<FileDigestSignResult> listenableFuture : listenableFutures) {
            try {
                FileDigestSignResult result = listenableFuture.get();
                results.add(result);
            } catch (InterruptedException e) {
                LOGGER.error("批量签署任InterruptedException异常: {}", e.getMessage());
                Thread.currentThread().interrupt();
                results.add(ResultUtil.failed(ErrorsDiscriptor.InternalService,FileDigestSignResult.class));
            } catch (ExecutionException e) {
                LOGGER.error("批量签署任务ExecutionException异常: {}", e.getMessage());
                results.add(ResultUtil.failed(ErrorsDiscriptor.InternalService,FileDigestSignResult.class));
            }
        }
    }
}
