/*
 * String helpers for certificate serial numbers and distinguished names: padding an odd-length
 * serial, splitting a DN into a map, and pulling out the CN or O value by plain text search.
 */
package com.valvotra.tgpdfsign.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CertUtil {

    /**
     * E.g. ABC becomes 0ABC and AB is unchanged; a null serial throws.
     */
    public static String changeSn(String sn)
    {
        //证书序列号长度奇数时，补0
        if(sn.length()%2>0)
        {
            return "0"+sn;
        }else
        {
            return sn;
        }
    }

    /**
     * Splits on every comma and keys each part by the text before its first '=', keeping spaces,
     * so "CN=a, O=b" gives keys CN and " O". A later duplicate key overwrites an earlier one, and
     * a part with no '=' throws.
     */
    public static Map<String,String> getMapFromDn(String dn){

        Map<String,String> map=new HashMap<String, String>();

        if(null==dn){
            return map;
        }

        String[] parts = dn.split(",");

        for(int i=0;i<parts.length;i++){
            int index=parts[i].indexOf('=');
            map.put(parts[i].substring(0, index), parts[i].substring(index+1));
        }
        return map;
    }
    //获取cn值
    public static String getCertCN(String certDn){
        // Cuts from the first CN= and takes up to the next comma, so O=x,CN=Alice,C=US gives
        // Alice; with no CN= the result is empty.
        certDn = certDn.indexOf("CN=")>=0?certDn.substring(certDn.indexOf("CN=")):"";
        //程序异常时，不做处理、将错就错
        if(StringUtils.isEmpty(certDn))return certDn;
        String strCN;
        if(certDn.indexOf(",")>0)
        {
            strCN = certDn.substring(certDn.indexOf("CN=")+3,certDn.indexOf(","));
        }
        else
        {
            strCN = certDn.substring((certDn.indexOf("CN=")+3));
        }
        return strCN;
    }

    //获取o值
    public static String getCertO(String certDn){
        // Same search for O=, which also matches inside OU=, so OU=Dev,O=Acme gives Dev.
        certDn = certDn.indexOf("O=")>=0?certDn.substring(certDn.indexOf("O=")):"";
        //程序异常时，不做处理、将错就错
        if(StringUtils.isEmpty(certDn))return certDn;
        String strO;
        if(certDn.indexOf(",")>0)
        {
            strO = certDn.substring(certDn.indexOf("O=")+2,certDn.indexOf(","));
        }
        else
        {
            strO = certDn.substring(certDn.indexOf("O=")+2);
        }
        return strO;
    }
}
