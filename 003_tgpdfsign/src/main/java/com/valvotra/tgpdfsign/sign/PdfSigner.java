/*
 * Signs a PDF held by a PdfSignImpl service, either at given positions or at every place a keyword
 * occurs, by stamping a seal, hashing the prepared content, having an external IPdfSign produce
 * the signature value, and embedding that value back into the PDF. The create factories load the
 * PDF into the service and return null on failure. The setters store seal, certificate and proxy
 * values that the signing calls copy into each Signature or apply to the service. Every successful
 * signing step keeps the service output in dst, and the list variants reload the service from dst
 * so that later signatures are added on top of earlier ones. There is also a split flow (prepare,
 * calculateHash, merge, nextSignFile), a detached-hash flow that writes a temporary file and
 * records field names, and getAllSignInfo, which reads existing signatures as XML.
 */
package com.valvotra.tgpdfsign.sign;

import com.valvotra.tgpdfsign.seal.SES_ESPictrueInfo;
import com.valvotra.tgpdfsign.signature.DetachSignature;
import com.itextpdf.text.Rectangle;
import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.tgtext.util.XmlUtil;

import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PdfSigner
{
    
    /**
     * Used only to timestamp debug log lines around creation and the signing loops; FastDateFormat
     * is thread-safe, so one static instance is shared by all signers.
     */
    private static final FastDateFormat DATE_TIME_FORMATE_MSEC =
            FastDateFormat.getInstance("yyyyMMddH24mmssSSS");
    
    /**
     * Contract for the external signing service. In this class only the three-argument sign and
     * signature() are called: sign receives the Base64 SHA-256 hash of the prepared PDF content
     * and must return 0, after which signature() is read and handed to the service for embedding.
     */
    public interface IPdfSign
    {
        int sign(String userId, String hash) throws SuperException;
        
        int sign(String userId, String hash, String code) throws SuperException;
        
        String signature();
        
        String getIntendSignLogRef();
    }
    
    /**
     * Replaces only the seal data; sealId keeps whatever setSignSeal last stored.
     */
    public void setSeal(String sealData)
    {
        seal = sealData;
    }
    
    /**
     * <p>
     * 从一个PDF文件路径创建签名器，采用空的编辑权口令
     * </p>
     * 
     * @param srcFile
     *            PDF文件路径
     * @return 注意：null表示创建失败
     */
    public static PdfSigner create(String srcFile)
    {
        LOGGER.debug("start create PDF signer, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        // The empty password becomes a zero-length byte array, not null, when passed on to
        // PdfSignImpl.
        return create(srcFile, "");
    }
    
    /**
     * <p>
     * 从一个PDF文件路径创建签名器，PDF的编辑权口令
     * </p>
     * 
     * @param srcFile
     *            PDF文件路径
     * @param editPwd
     *            PDF的编辑权口令
     * @return 注意：null表示创建失败
     */
    public static PdfSigner create(String srcFile, String editPwd)
    {
        // A null password reaches PdfSignImpl as null and an empty one as an empty array; getBytes
        // uses the JVM default charset, so non-ASCII passwords depend on the platform encoding.
        byte[] ownerPwd = null == editPwd ? null : editPwd.getBytes();
        PdfSignImpl service = new PdfSignImpl(ownerPwd);
        int err = service.setReader(srcFile);
        // Any non-zero code from loading the file is logged and turned into a null result, so
        // every caller must null-check the returned signer.
        if (0 != err)
        {
            LOGGER.error("pdf sign set reader failed. err:" + err);
            return null;
        }
        PdfSigner signer = new PdfSigner(srcFile, service);
        LOGGER.debug("end create PDF signer, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        return signer;
    }
    
    /**
     * <p>
     * 从一个PDF数据创建签名器，采用空的编辑权口令
     * </p>
     * 
     * @param srcFile
     *            PDF文件路径
     * @param src
     *            PDF数据的二进制内容
     * @return 注意：null表示创建失败
     */
    public static PdfSigner create(String srcFile, byte[] src)
    {
        return create(srcFile, src, "");
    }
    
    /**
     * <p>
     * 从一个PDF数据创建签名器，PDF的编辑权口令
     * </p>
     * 
     * @param srcFile
     *            PDF文件路径
     * @param src
     *            PDF数据的二进制内容
     * @param ownerPassword
     *            PDF的编辑权口令
     * @return 注意：null表示创建失败
     */
    public static PdfSigner create(String srcFile, byte[] src, String ownerPassword)
    {
        byte[] ownerPwd = null == ownerPassword ? null : ownerPassword.getBytes();
        PdfSignImpl service = new PdfSignImpl(ownerPwd);
        // Loads the PDF from memory; srcFile is then kept only for log messages.
        int err = service.setReaderByte(src);
        if (0 != err)
        {
            LOGGER.error("pdf sign set reader failed. err:" + err);
            return null;
        }
        return new PdfSigner(srcFile, service);
    }
    
    /**
     * 释放PDF操作资源
     */
    public void close()
    {
        // Returns quietly when no service is attached; otherwise asks the service to release the
        // open PDF.
        if (null == service)
        {
            return;
        }
        service.closePDF();
    }
    
    /**
     * <p>
     * 设置签名印章
     * </p>
     * 
     * @param sealId
     *            签名印章唯一标识符
     * @param seal
     *            签名印章图片
     */
    public void setSignSeal(String sealId, String seal)
    {
        // sealId and seal are copied into each Signature by the single-signature sign and by
        // hashOnly; newSign, pureSign and prepare read only seal, as the picture data.
        this.seal = seal;
        this.sealId = sealId;
    }
    
    /**
     * <p>
     * 设置签名证书
     * </p>
     * 
     * @param certId
     *            签名证书的唯一标识符
     * @param cert
     *            签名证书（x509）
     */
    public void setSignCert(String certId, String cert)
    {
        // cert is passed to setCertB64 and certId to setCertId in sign and hashOnly; the
        // image-based paths (newSign, pureSign, prepare) do not use either.
        this.cert = cert;
        this.certId = certId;
    }
    
    /**
     * <p>
     * 设置代理，添加签名数据时采用此代理
     * </p>
     * 
     * @param proxyIp
     *            代理的IP
     * @param proxyPort
     *            代理的端口
     */
    public void setPorxy(String proxyIp, int proxyPort)
    {
        // Applied to the service just before embedding in sign, newSign and pureSign, but not in
        // merge; until this is called proxyIp is null and proxyPort is 0.
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
    }
    
    /**
     * <p>
     * 签名后的PDF内容
     * </p>
     * 
     * @return 签名后的PDF的二进制内容
     * @see #file(String)
     */
    public byte[] result()
    {
        // Returns null until a signing call has succeeded; the field itself is returned, so
        // changes by the caller affect what file() writes.
        return dst;
    }
    
    /**
     * <p>
     * 将签名PDF的二进制内容输出到文件
     * </p>
     * 
     * @param dstFile
     *            文件路径
     * @return 注意：true表示成功，其他表示失败
     */
    public boolean file(String dstFile)
    {
        // With no signed output the method returns false before any file is created.
        if (null == dst || 0 == dst.length)
        {
            return false;
        }
        FileOutputStream out = null;
        boolean flag = true;
        try
        {
            out = new FileOutputStream(dstFile);
            out.write(dst);
        }
        catch (FileNotFoundException e)
        {
            LOGGER.error("file open failed.", e);
            e.printStackTrace();
            flag = false;
        }
        catch (IOException e)
        {
            LOGGER.error("file write failed.", e);
            e.printStackTrace();
            flag = false;
        }
        finally
        {
            // A null stream means the FileOutputStream constructor failed, so there is nothing to
            // flush or close.
            if (null == out)
            {
                return false;
            }
            try
            {
                // A failure while flushing or closing also makes the result false even when the
                // write itself succeeded.
                out.flush();
                out.close();
            }
            catch (IOException e)
            {
                LOGGER.error("file close failed.", e);
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 在PDF中查找关键字，在每个关键字的位置执行签名操作
     * </p>
     * 
     * @param key
     *            位置关键字
     * @param lx
     *            从关键字开始计算的x偏移量
     * @param ly
     *            从关键字开始计算的y偏移量
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(String key, float lx, float ly, String userId, IPdfSign signer)
            throws SuperException
    {
        // The chain of overloads fills defaults: no timestamp URL, no signing code, no backup
        // timestamp URLs and no signing time on the seal.
        return sign(key, lx, ly, userId, signer, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 在PDF中查找关键字，在每个关键字的位置执行签名操作
     * </p>
     * 
     * @param key
     *            位置关键字
     * @param lx
     *            从关键字开始计算的x偏移量
     * @param ly
     *            从关键字开始计算的y偏移量
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(String key, float lx, float ly, String userId, IPdfSign signer,
            String timestampUrl) throws SuperException
    {
        return sign(key, lx, ly, userId, signer, timestampUrl, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 在PDF中查找关键字，在每个关键字的位置执行签名操作
     * </p>
     * 
     * @param key
     *            位置关键字
     * @param lx
     *            从关键字开始计算的x偏移量
     * @param ly
     *            从关键字开始计算的y偏移量
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(String key, float lx, float ly, String userId, IPdfSign signer,
            String timestampUrl, String code) throws SuperException
    {
        return sign(key, lx, ly, userId, signer, timestampUrl, code, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 在PDF中查找关键字，在每个关键字的位置执行签名操作
     * </p>
     * 
     * @param key
     *            位置关键字
     * @param lx
     *            从关键字开始计算的x偏移量
     * @param ly
     *            从关键字开始计算的y偏移量
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @param bkTimestampUrls
     *            时间戳备选服务地址列表
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(String key, float lx, float ly, String userId, IPdfSign signer,
            String timestampUrl, String code, List<String> bkTimestampUrls) throws SuperException
    {
        return sign(key, lx, ly, userId, signer, timestampUrl, code, bkTimestampUrls, false);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 在PDF中查找关键字，在每个关键字的位置执行签名操作
     * </p>
     * 
     * @param key
     *            位置关键字
     * @param lx
     *            从关键字开始计算的x偏移量
     * @param ly
     *            从关键字开始计算的y偏移量
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @param bkTimestampUrls
     *            时间戳备选服务地址列表
     * @param addSignTime
     *            是否在印章上添加签名时间
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(String key, float lx, float ly, String userId, IPdfSign signer,
            String timestampUrl, String code, List<String> bkTimestampUrls, boolean addSignTime)
            throws SuperException
    {
        // The service reports keyword hits as entries joined by '|', each split here into page, x
        // and y; a keyword that is not found throws KeyNotExist instead of returning an error
        // code.
        String keyPos = service.SearchKeywordNoclose(key);
        if (null == keyPos || keyPos.isEmpty())
        {
            throw ErrorsDiscriptor.KeyNotExist.e();
        }
        // 按照关键字的每个位置生成签名信息
        String[] pos = keyPos.split("\\|");
        LOGGER.debug("sign pdf by key and the pos is:" + keyPos);
        List<com.valvotra.tgpdfsign.signature.Signature> signatures =
                new ArrayList<com.valvotra.tgpdfsign.signature.Signature>();
        for (int i = 0; i < pos.length; ++i)
        {
            String[] loc = pos[i].trim().split(",");
            // Entries that split into more than three comma-separated fields are logged and
            // skipped rather than aborting the whole call.
            if (loc.length <= 0 || loc.length > 3)
            {
                // not a valid position
                LOGGER.warn("invalid position: " + pos[i]);
                continue;
            }
            // Offsets are added to the hit coordinates, e.g. entry "2,120,300" with lx=10 and
            // ly=-20 gives page "2", x=130, y=280; the page stays a string.
            com.valvotra.tgpdfsign.signature.Signature signature =
                    new com.valvotra.tgpdfsign.signature.Signature(SignPolicy.Single.val(), loc[0],
                            Float.parseFloat(loc[1]) + lx, Float.parseFloat(loc[2]) + ly);
            signature.setAddSignTime(addSignTime);
            signatures.add(signature);
        }
        // All collected positions are signed in order by the list overload, which stops at the
        // first non-zero error code.
        return sign(signatures, userId, signer, timestampUrl, code, bkTimestampUrls);
    }
    
    /**
     * Like the keyword sign, but each position is rebuilt through adjustSignature, which asks the
     * service for a Signature and pulls it back inside the page for a seal of the given width;
     * each is then signed by newSign with a width-by-width seal picture. signLogId is stored as
     * the signature's sid.
     */
    public int newSign(String key, float lx, float ly, String userId, IPdfSign signer,
            String timestampUrl, String code, List<String> bkTimestampUrls, boolean addSignTime,
            float width, String signLogId) throws SuperException
    {
        String keyPos = service.SearchKeywordNoclose(key);
        if (null == keyPos || keyPos.isEmpty())
        {
            throw ErrorsDiscriptor.KeyNotExist.e();
        }
        // 按照关键字的每个位置生成签名信息
        String[] pos = keyPos.split("\\|");
        LOGGER.debug("sign pdf by key and the pos is:" + keyPos);
        List<Signature> signatures = new ArrayList<Signature>();
        for (int i = 0; i < pos.length; ++i)
        {
            Signature signature = adjustSignature(pos[i], lx, ly, addSignTime, width, signLogId);
            if (signature != null)
            {
                signatures.add(signature);
            }
        }
        return sign(signatures, userId, signer, timestampUrl, code, bkTimestampUrls, width);
    }
    
    /**
     * Same position handling as newSign, but the signatures are embedded through pureSign, which
     * takes no timestamp URLs.
     */
    public int pureSign(String key, float lx, float ly, String userId, IPdfSign signer,
            String code, boolean addSignTime, float width, String signLogId) throws SuperException
    {
        String keyPos = service.SearchKeywordNoclose(key);
        if (null == keyPos || keyPos.isEmpty())
        {
            throw ErrorsDiscriptor.KeyNotExist.e();
        }
        // 按照关键字的每个位置生成签名信息
        String[] pos = keyPos.split("\\|");
        LOGGER.debug("sign pdf by key and the pos is:" + keyPos);
        List<Signature> signatures = new ArrayList<Signature>();
        for (int i = 0; i < pos.length; ++i)
        {
            Signature signature = adjustSignature(pos[i], lx, ly, addSignTime, width, signLogId);
            if (signature != null)
            {
                signatures.add(signature);
            }
        }
        return sign(signatures, userId, signer, code, width);
    }
    
    /**
     * Turns one "page,x,y" keyword hit into a Signature clamped to the page, or null for an entry
     * with more than three fields, which callers drop.
     */
    private Signature adjustSignature(String pos, float lx, float ly, boolean addSignTime,
            float width, String signLogId)
    {
        String[] loc = pos.trim().split(",");

        if (loc.length <= 0 || loc.length > 3)
        {
            // not a valid position
            LOGGER.warn("invalid position: " + pos);
            return null;
        }
        Signature signature = new Signature();
        signature.setSignType(SignPolicy.Single.val());
        signature.setPosPage(loc[0]);
        signature.setPosX(Float.parseFloat(loc[1]) + lx);
        signature.setPosY(Float.parseFloat(loc[2]) + ly);
        signature.setAddSignTime(addSignTime);
        signature.setSid(signLogId);

        // The object built above is replaced by what the service returns; only its sign type, sid
        // and addSignTime values, together with the raw location fields and the offsets, are
        // passed on, so the coordinates set above are not what offsetCoordinate adjusts.
        signature = service.getSignature(signature.getSignType(), loc, lx, ly,
                signature.getSid(), signature.isAddSignTime());

        // The page number is parsed from the first field with Integer.valueOf, so a non-numeric
        // page throws NumberFormatException.
        Rectangle rect = service.getPage(Integer.valueOf(loc[0]));
        signature = offsetCoordinate(signature, rect, width);
        return signature;
    }

    /**
     * Treats the position as the seal's centre and moves it so the seal stays inside the page: x
     * is kept within [realWidth/2, pageWidth - realWidth/2] and y likewise with realHeight. The
     * object is changed in place and also returned.
     */
    public Signature offsetCoordinate(Signature signature, Rectangle rect, float width)
    {
        // The int cast keeps the rounded-up value, e.g. width 100 gives ceil(78.0) = 78, and width
        // 50 gives ceil(39.0) = 39.
        float realWidth = (int) Math.ceil(width * 0.78f);// 印章内部的直径
        float realHeight = realWidth;
        if (signature.isAddSignTime())
        {
            // With the signing time shown, a 78-wide seal gets a height of 94.
            realHeight = realHeight + 16;// 加上时间的高度
        }

        float pageWidth = rect.getWidth();
        float pageHeight = rect.getHeight();
        // A seal larger than the page in either direction cannot be fitted, so its position is
        // returned unchanged.
        if (realHeight > pageHeight || realWidth > pageWidth)
        {
            return signature;
        }
        // 用户传入的坐标
        float posX = signature.getPosX();
        float posY = signature.getPosY();
        // 根据坐标所在的半页，把超出页面的印章移回页面内
        signature
                .setPosX(posX > (pageWidth / 2)
                        ? (pageWidth - posX < realWidth / 2 ? pageWidth - realWidth / 2 : posX)
                        : (posX < (realWidth / 2) ? (realWidth / 2) : posX));
        signature
                .setPosY(posY > (pageHeight / 2)
                        ? (pageHeight - posY < realHeight / 2 ? pageHeight - realHeight / 2
                                : posY)
                        : (posY < (realHeight / 2) ? (realHeight / 2) : posY));
        return signature;
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param signs
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(List<com.valvotra.tgpdfsign.signature.Signature> signs, String userId,
            IPdfSign signer) throws SuperException
    {
        // These list overloads rely on seal, certificate and proxy having been set beforehand,
        // because the single-signature sign copies them into every element.
        return sign(signs, userId, signer, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param signs
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(List<com.valvotra.tgpdfsign.signature.Signature> signs, String userId,
            IPdfSign signer, String timestampUrl) throws SuperException
    {
        return sign(signs, userId, signer, timestampUrl, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param signs
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(List<com.valvotra.tgpdfsign.signature.Signature> signs, String userId,
            IPdfSign signer, String timestampUrl, String code) throws SuperException
    {
        return sign(signs, userId, signer, timestampUrl, code, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param signs
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @param bkTimestampUrls
     *            时间戳备选服务地址列表
     * @return 注意：0表示成功，其他表示失败
     */
    public int sign(List<com.valvotra.tgpdfsign.signature.Signature> signs, String userId,
            IPdfSign signer, String timestampUrl, String code, List<String> bkTimestampUrls)
            throws SuperException
    {
        LOGGER.debug("start sign every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        int err = 0;
        // An empty list returns 0 and leaves dst untouched.
        Iterator<com.valvotra.tgpdfsign.signature.Signature> it = signs.iterator();
        while (it.hasNext())
        {
            com.valvotra.tgpdfsign.signature.Signature sign = it.next();
            // The first non-zero code is returned at once; signatures already embedded stay in dst
            // and later ones are not attempted.
            err = sign(sign, userId, signer, timestampUrl, code, bkTimestampUrls);
            if (0 != err)
            {
                return err;
            }
            // The signing code is passed to the signer only for the first signature; later
            // signatures in the same call receive null.
            code = null;
            // 注意：每次签名成功后，都需要重新准备一下PDF的内容，覆盖成功前的内容
            service.setReaderByte(dst);
        }
        LOGGER.debug("end sign every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        return err;
    }
    
    /**
     * Same loop as the list sign above, but each element is signed by newSign with a seal picture
     * sized by width and the given timestamp URLs.
     */
    public int sign(List<Signature> signs, String userId, IPdfSign signer, String timestampUrl,
            String code, List<String> bkTimestampUrls, float width) throws SuperException
    {
        LOGGER.debug("start sign every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        int err = 0;
        Iterator<Signature> it = signs.iterator();
        while (it.hasNext())
        {
            Signature sign = it.next();
            err =
                    newSign(sign, userId, signer, code, width, timestampUrl,
                            bkTimestampUrls);
            if (0 != err)
            {
                return err;
            }
            // As in the other loops, only the first signature gets the code, and the service is
            // then reloaded from dst so the next one is stamped on the already signed PDF.
            code = null;
            // 注意：每次签名成功后，都需要重新准备一下PDF的内容，覆盖成功前的内容
            service.setReaderByte(dst);
        }
        LOGGER.debug("end sign every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        return err;
    }
    
    /**
     * Same loop, using pureSign for each element, so no timestamp URLs are involved.
     */
    public int sign(List<Signature> signs, String userId, IPdfSign signer, String code, float width)
            throws SuperException
    {
        LOGGER.debug("start sign every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        int err = 0;
        Iterator<Signature> it = signs.iterator();
        while (it.hasNext())
        {
            Signature sign = it.next();
            err = pureSign(sign, userId, signer, code, width);
            if (0 != err)
            {
                return err;
            }
            code = null;
            // 注意：每次签名成功后，都需要重新准备一下PDF的内容，覆盖成功前的内容
            service.setReaderByte(dst);
        }
        LOGGER.debug("end sign every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        return err;
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param sign
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @return 注意：返回0表示正常，非0表示有错误发生
     */
    public int sign(com.valvotra.tgpdfsign.signature.Signature sign, String userId,
            IPdfSign signer) throws SuperException
    {
        // Defaults to no timestamp URL; the signing code and backup URLs are filled with null
        // further down the chain.
        return sign(sign, userId, signer, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param sign
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @return 注意：返回0表示正常，非0表示有错误发生
     */
    public int sign(com.valvotra.tgpdfsign.signature.Signature sign, String userId, IPdfSign signer,
            String timestampUrl) throws SuperException
    {
        return sign(sign, userId, signer, timestampUrl, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param sign
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @return 注意：返回0表示正常，非0表示有错误发生
     */
    public int sign(com.valvotra.tgpdfsign.signature.Signature sign, String userId, IPdfSign signer,
            String timestampUrl, String code) throws SuperException
    {
        return sign(sign, userId, signer, timestampUrl, code, null);
    }
    
    /**
     * <p>
     * 签名的便捷方法
     * </p>
     * <p>
     * 调用此方法，需要事先使用 setSignSeal, setSignCert, setPorxy 先对该PdfSigner对象进行设置，
     * 然后再调用该接口
     * </p>
     * 
     * @param sign
     *            签名信息
     * @param userId
     *            用户帐号id
     * @param signer
     *            签名服务实现
     * @param timestampUrl
     *            时间戳服务地址
     * @param code
     *            签名口令
     * @param bkTimestampUrls
     *            时间戳备选服务地址列表
     * @return 注意：返回0表示正常，非0表示有错误发生
     */
    public int sign(com.valvotra.tgpdfsign.signature.Signature sign, String userId, IPdfSign signer,
            String timestampUrl, String code, List<String> bkTimestampUrls) throws SuperException
    {
        // Order matters: the fields are set on the signature, its XML is given to the service, a
        // stamper is created, the content bytes are hashed with SHA-256, the signer signs the
        // Base64 hash, and the service embeds the result. Any non-zero code is returned as-is and
        // leaves dst from the previous success.
        int err = 0;
        
        // srcFile is only logged; for signers built from bytes it is whatever name the caller
        // supplied.
        LOGGER.debug("pdf sign for " + srcFile);
            
        // 设置签名的关键参数
        sign.setCertB64(cert);
        sign.setCertId(certId);
        sign.setSealData(seal);
        sign.setSid(sealId);
        
        // 创建PDF签名器
        err = service.SetSignatureInfo(sign.ToSignXMLString());
        // The XML was built after the certificate, seal and sid setters above ran, so those values
        // are part of what the service receives.
        if (0 != err)
        {
            LOGGER.error("pdf sign set signature failed. err:" + err);
            return err;
        }
        err = service.CreateSignStamper();
        if (0 != err)
        {
            LOGGER.error("pdf sign set reader failed. err:" + err);
            return err;
        }
        // hash
        byte[] fileContentBytes = service.GetFileContentBytes();
        byte[] result = null;
        try
        {
            // JCA algorithm names are case-insensitive, so "sha-256" selects SHA-256; a missing
            // provider is turned into an InternalService SuperException rather than an error code.
            MessageDigest md = MessageDigest.getInstance("sha-256");
            md.update(fileContentBytes);
            result = md.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            LOGGER.error("digest failed.", e);
            throw ErrorsDiscriptor.InternalService.e(e);
        }
        // signature
        String hashB64 = Base64Util.encode(result);
        sign.setHashB64(hashB64);
        // The signer receives the Base64 hash read back from the signature object, which is the
        // same value later passed to AddSignData.
        err = signer.sign(userId, sign.getHashB64(), code);
        if (0 != err)
        {
            LOGGER.error("service sign failed.");
            return err;
        }
        // 签名数据
        service.setProxy(proxyIp, proxyPort);
        // signer.signature() is read only after its sign call returned 0, and the same hash plus
        // the timestamp URL and backup URLs go to the service with it.
        err = service.AddSignData(signer.signature(), hashB64, timestampUrl, bkTimestampUrls);
        if (0 != err)
        {
            LOGGER.error("add signature to pdf failed. err:" + err);
            return err;
        }
        // 获取签名后的pdf内容
        dst = service.GetOutputByte();
        // dst now holds the complete signed PDF, which the list loops feed back into the service.
        return 0;
    }
    
    /**
     * Image-based variant: the seal picture inside the signature is overwritten with this signer's
     * seal data and a width-by-width size, the signature object itself is handed to the service,
     * and an image stamper is created before hashing and embedding as in sign.
     */
    public int newSign(Signature sign, String userId, IPdfSign signer, String code, float width,
            String timestampUrl, List<String> bkTimestampUrls) throws SuperException
    {
        int err = 0;
        // 设置签名的关键参数
        SES_ESPictrueInfo picture = sign.getSeal().getSealInfo().getPicture();
        picture.setData(seal);
        picture.setHeight(width);
        picture.setWidth(width);
        // 创建PDF签名器
        service.SetSignatureInfo(sign);
        err = service.CreateSignStamperImg();
        if (0 != err)
        {
            LOGGER.error("pdf sign set signature failed. err:" + err);
            return err;
        }
        // hash
        byte[] fileContentBytes = service.GetFileContentBytes();
        byte[] result = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("sha-256");
            md.update(fileContentBytes);
            result = md.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            LOGGER.error("digest failed.", e);
            // Unlike sign, a missing SHA-256 is reported as InternalServiceTaken with only the
            // exception message.
            throw ErrorsDiscriptor.InternalServiceTaken.e(e.getMessage());
        }
        // signature
        String hashB64 = Base64Util.encode(result);
        // The hash is not stored on the signature here; it goes straight to the signer and then to
        // AddSignData.
        err = signer.sign(userId, hashB64, code);
        if (0 != err)
        {
            LOGGER.error("service sign failed.");
            return err;
        }
        // 签名数据
        service.setProxy(proxyIp, proxyPort);
        err = service.AddSignData(signer.signature(), hashB64, timestampUrl, bkTimestampUrls);
        if (0 != err)
        {
            LOGGER.error("add signature to pdf failed. err:" + err);
            return err;
        }
        // 获取签名后的pdf内容
        dst = service.GetOutputByte();
        return 0;
    }
    
    /**
     * Same steps as newSign except the final embedding, which uses addSignData with false and no
     * timestamp URLs.
     */
    public int pureSign(Signature sign, String userId, IPdfSign signer, String code, float width)
            throws SuperException
    {
        int err = 0;
        // 设置签名的关键参数
        SES_ESPictrueInfo picture = sign.getSeal().getSealInfo().getPicture();
        picture.setData(seal);
        picture.setHeight(width);
        picture.setWidth(width);
        // 创建PDF签名器
        service.SetSignatureInfo(sign);
        err = service.CreateSignStamperImg();
        if (0 != err)
        {
            LOGGER.error("pdf sign set signature failed. err:" + err);
            return err;
        }
        // hash
        byte[] fileContentBytes = service.GetFileContentBytes();
        byte[] result = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("sha-256");
            md.update(fileContentBytes);
            result = md.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            LOGGER.error("digest failed.", e);
            throw ErrorsDiscriptor.InternalServiceTaken.e(e.getMessage());
        }
        // signature
        String hashB64 = Base64Util.encode(result);
        err = signer.sign(userId, hashB64, code);
        if (0 != err)
        {
            LOGGER.error("service sign failed.");
            return err;
        }
        // 签名数据
        service.setProxy(proxyIp, proxyPort);
        // dst is replaced only when this call returns 0.
        err = service.addSignData(signer.signature(), hashB64,false);
        if (0 != err)
        {
            LOGGER.error("add signature to pdf failed. err:" + err);
            return err;
        }
        // 获取签名后的pdf内容
        dst = service.GetOutputByte();
        return 0;
    }

    /**
     * First step of a split flow: prepare stamps the resized seal, calculateHash returns the
     * Base64 SHA-256 to sign elsewhere, and merge embeds the resulting signature. The result of
     * CreateSignStamperImg is not returned to the caller.
     */
    public void prepare(Signature sign, float width) throws SuperException
    {
        SES_ESPictrueInfo picture = sign.getSeal().getSealInfo().getPicture();
        picture.setData(seal);
        picture.setHeight(width);
        picture.setWidth(width);
        // 创建PDF签名器
        service.SetSignatureInfo(sign);
        service.CreateSignStamperImg();
    }

    /**
     * The sign methods always hash only after a stamper has been created, so prepare should run
     * before this on the same signer.
     */
    public String calculateHash() throws NoSuchAlgorithmException
    {
        byte[] fileContentBytes = service.GetFileContentBytes();
        byte[] result = null;
        MessageDigest md = MessageDigest.getInstance("sha-256");
        md.update(fileContentBytes);
        result = md.digest();
        return Base64Util.encode(result);
    }
    
    /**
     * The hash should be the value calculateHash returned for the same prepared stamper. The
     * output bytes are returned directly and not stored in dst, so result() and file() do not see
     * them, and no proxy is applied here.
     */
    public byte[] merge(String signature, String hash) throws SuperException
    {
        // 签名数据
        service.addSignData(signature, hash,false);
        
        // 获取签名后的pdf内容
        return service.GetOutputByte();
    }
    
    /**
     * Unlike the keyword sign methods, a missing keyword yields null instead of an exception. The
     * template's posX and posY serve as offsets from each hit, and its addSignTime and sid are
     * copied into every generated signature.
     */
    public List<Signature> matchKeySignature(String key, Signature sign, float width)
    {
        String keyPos = service.SearchKeywordNoclose(key);
        if (null == keyPos || keyPos.isEmpty())
        {
            return null;
        }
        // 按照关键字的每个位置生成签名信息
        String[] pos = keyPos.split("\\|");
        LOGGER.debug("sign pdf by key and the pos is:" + keyPos);
        List<Signature> signatures = new ArrayList<Signature>();
        for (int i = 0; i < pos.length; ++i)
        {
            Signature signature = adjustSignature(pos[i], sign.getPosX(), sign.getPosY(), sign.isAddSignTime(), width, sign.getSid());
            if (signature != null)
            {
                signatures.add(signature);
            }
        }
        return signatures;
    }
    
    /**
     * Reloads the service from the given bytes, e.g. the output of merge, so a following prepare
     * stamps onto the already signed document; the error code from loading is not returned.
     */
    public void nextSignFile(byte[] file)
    {
        service.setReaderByte(file);
    }
    
    // 根据签名类型找到所有的位置信息
    public List<SignaturePos> parseSignaturePos(int signType, String key, String page, float fx,
            float fy, int sealId) throws SuperException
    {
        // signType 1 yields exactly one position from page, fx and fy; signType 4 yields one
        // position per keyword hit with fx and fy added as offsets and throws KeyNotExist if the
        // keyword is missing; any other value throws NotImplement.
        List<SignaturePos> signatures = new ArrayList<SignaturePos>();
        // 解析签名位置列表
        switch (signType)
        {
            case 1:
            {
                SignaturePos signature = new SignaturePos(page, fx, fy, sealId);
                signatures.add(signature);
            }
                break;
            case 4:
            {
                String keyPos = service.SearchKeywordNoclose(key);
                if (StringUtils.isEmpty(keyPos))
                {
                    LOGGER.error("can not find the key words. key:{}", key);
                    throw ErrorsDiscriptor.KeyNotExist.e();
                }
                String[] pos = keyPos.split("\\|");
                for (int i = 0; i < pos.length; ++i)
                {
                    String[] loc = pos[i].trim().split(",");
                    if (loc.length <= 0 || loc.length > 3)
                    {
                        // not a valid position
                        LOGGER.warn("invalid position: " + pos[i]);
                        continue;
                    }
                    // The page field is kept as a string and each position carries the same
                    // sealId.
                    SignaturePos signature = new SignaturePos(loc[0], Float.parseFloat(loc[1]) + fx,
                            Float.parseFloat(loc[2]) + fy, sealId);
                    signatures.add(signature);
                }
            }
                break;
            default:
            {
                LOGGER.error("invalid sign type or not implement. type:{}", signType);
                throw ErrorsDiscriptor.NotImplement.e();
            }
        }
        return signatures;
    }
    
    // 根据关键字位置追加签名信息到列表，然后计算Hash
    public int hash(List<DetachSignature> signatures, String key, float lx, float ly, String hashAlg,
            String dstFile) throws SuperException
    {
        // Appends one DetachSignature per keyword hit to the caller's list, changing that list,
        // and then hashes through the list overload.
        String keyPos = service.SearchKeywordNoclose(key);
        if (null == keyPos || keyPos.isEmpty())
        {
            throw ErrorsDiscriptor.KeyNotExist.e();
        }
        // 按照关键字的每个位置生成签名信息
        String[] pos = keyPos.split("\\|");
        LOGGER.debug("sign pdf by key and the pos is:" + keyPos);
        for (int i = 0; i < pos.length; ++i)
        {
            String[] loc = pos[i].trim().split(",");
            if (loc.length <= 0 || loc.length > 3)
            {
                // not a valid position
                LOGGER.warn("invalid position: " + pos[i]);
                continue;
            }
            DetachSignature signature =
                    new DetachSignature(SignPolicy.Single.val(), loc[0],
                            Float.parseFloat(loc[1]) + lx, Float.parseFloat(loc[2]) + ly);
            signatures.add(signature);
        }
        return hash(signatures, hashAlg, dstFile);
    }
    
    /**
     * Handles at most one entry per call: entries that already have a sign result are skipped, the
     * first one without a result is hashed, its field name is recorded, and the loop stops. If
     * every entry already has a result, nothing is hashed and 0 is returned.
     */
    public int hash(List<DetachSignature> signs, String hashAlg, String dstFile)
            throws SuperException
    {
        LOGGER.debug("start hash every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        int err = 0;
        Iterator<DetachSignature> it = signs.iterator();
        while (it.hasNext())
        {
            DetachSignature sign = it.next();
            // 如果之前的签署已经完成，则无需再签署
            if (!StringUtils.isEmpty(sign.getSignResult()))
            {
                continue;
            }
            // hashOnly closes the PDF on each of its return and throw paths, including success,
            // before the field name is read below.
            err = hashOnly(sign, hashAlg, dstFile);
            if (0 != err)
            {
                LOGGER.error("hash pdf failed. err: " + err);
                return err;
            }
            
            String field = service.getFieldName();
            if (StringUtil.isNull(field))
            {
                LOGGER.error("hash finished but field is empty");
                // An empty field name after a successful hash is treated as an error and thrown,
                // not returned as a code.
                throw ErrorsDiscriptor.PdfSigningFieldEmpty.e();
            }
            sign.setField(field);
            break;
        }
        // Runs after both the break and a loop with nothing to hash; an error return above leaves
        // this call out.
        service.closePDF();
        LOGGER.debug("end hash every one, time=" + DATE_TIME_FORMATE_MSEC.format(new Date()));
        return err;
    }
    
    /**
     * Single-signature form of the detached hash; unlike the list form it stores the field name
     * without checking that it is non-empty.
     */
    public int hash(DetachSignature sign, String hashAlg, String dstFile) throws SuperException
    {
        
        // 计算Hash
        int err = hashOnly(sign, hashAlg, dstFile);
        if (0 != err)
        {
            LOGGER.error("hash pdf failed. err: " + err);
            return err;
        }
        
        // hash结束，获取PDF的签名位置的域名称
        String field = service.getFieldName();
        sign.setField(field);
        LOGGER.debug("hash pdf and field name is" + field);
        
        return 0;
    }
    
    /**
     * Detached-hash core: like sign, it copies certificate and seal into the signature and sends
     * its XML to the service, but it creates a temporary stamper that writes to dstFile, hashes
     * with the caller's algorithm, and stores the Base64 hash on the signature instead of calling
     * a signer.
     */
    private int hashOnly(com.valvotra.tgpdfsign.signature.Signature sign, String hashAlg,
            String dstFile) throws SuperException
    {
        int err = 0;
        
        LOGGER.debug("pdf sign for " + srcFile);
            
        // 设置签名的关键参数
        sign.setCertB64(cert);
        sign.setCertId(certId);
        sign.setSealData(seal);
        sign.setSid(sealId);
        
        // 创建PDF签名器
        err = service.SetSignatureInfo(sign.ToSignXMLString());
        if (0 != err)
        {
            LOGGER.error("pdf sign set signature failed. err:" + err);
            service.closePDF();
            return err;
        }
        // The temporary stamper is bound to dstFile, so the prepared document is written there
        // rather than held in dst.
        err = service.CreateSignTempStamper(dstFile);
        if (0 != err)
        {
            LOGGER.error("pdf sign create sign stamper failed. err:" + err);
            service.closePDF();
            return err;
        }
        // hash
        byte[] fileContentBytes = service.GetFileContentBytes();
        byte[] result = null;
        try
        {
            // hashAlg is a JCA name such as "SHA-256"; an unknown name closes the PDF and becomes
            // an InternalService SuperException.
            MessageDigest md = MessageDigest.getInstance(hashAlg);
            md.update(fileContentBytes);
            result = md.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            LOGGER.error("digest failed.", e);
            service.closePDF();
            throw ErrorsDiscriptor.InternalService.e(e);
        }
        String hashB64 = Base64Util.encode(result);
        sign.setHashB64(hashB64);
        
        // 关闭PDF签名器
        service.closePDF();
        return 0;
    }
    
    /**
     * Returns one SignBean per signInfo element found anywhere below the XML root, an empty list
     * when there are none, or null when the service returns no text at all. The finally block
     * closes the PDF on every exit, including the null return and any parsing exception.
     */
    public final List<SignBean> getAllSignInfo()
    {
        
        try
        {
            String signInfos = service.GetAllSignature();
            if (StringUtil.isNull(signInfos))
            {
                LOGGER.error("get signinfos failed. maybe verify failed.");
                return null;
            }
            
            Document doc = XmlUtil.parseStringToXML(signInfos);
            Element root = doc.getDocumentElement();
            NodeList nodes = root.getElementsByTagName("signInfo");
            List<SignBean> signs = new ArrayList<SignBean>();
            for (int i = 0; i < nodes.getLength(); ++i)
            {
                SignBean signBean = new SignBean((Element) nodes.item(i));
                signs.add(signBean);
            }
            return signs;
        }
        finally
        {
            if (null != service)
            {
                service.closePDF();
            }
        }
    }

    /**
     * Private, so instances come only from the create factories, which load the PDF into the
     * service first.
     */
    private PdfSigner(String srcFile, PdfSignImpl service){
        this.srcFile = srcFile;
        this.service = service;
    }

    /**
     * Kept only for log messages.
     */
    private String srcFile;
    /**
     * Latest signed output; replaced by each successful signing call and fed back into the service
     * by the list loops.
     */
    private byte[] dst;
    /**
     * Holds the open PDF and all stamping, hashing input and embedding; shared by every method of
     * this signer.
     */
    private PdfSignImpl service;
    
    /**
     * Passed to setSid in sign and hashOnly, replacing any sid the caller set on the signature.
     */
    private String sealId;
    private String seal;
    
    private String certId;
    private String cert;
    
    private String proxyIp;
    /**
     * Stays 0 until setPorxy is called, and is still passed to the service in that case.
     */
    private int proxyPort;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(PdfSigner.class);
}
