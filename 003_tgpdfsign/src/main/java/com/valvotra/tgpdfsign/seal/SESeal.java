package com.valvotra.tgpdfsign.seal;

import com.valvotra.tgtext.util.Base64Util;
import com.valvotra.tgtext.util.XmlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * The XML seal: Base64 of &lt;Seal&gt;&lt;Header/&gt;&lt;SealInfo&gt;&lt;esID/&gt;&lt;PropertyInfo/&gt;
 * &lt;PictrueInfo/&gt;&lt;/SealInfo&gt;...&lt;/Seal&gt;, as Signature.getSealData writes it.
 */
public class SESeal {

    private static final Logger LOGGER = LoggerFactory.getLogger(SESeal.class);

    private String data;

    private SealInfo sealInfo = new SealInfo();

    public String getData() {
        return data;
    }

    public SealInfo getSealInfo() {
        return sealInfo;
    }

    /**
     * Returns 0 when loaded, 1 when the text cannot be read as Base64 XML, 2 when SealInfo is
     * missing, else the picture's own code (see SES_ESPictrueInfo.loadByXML).
     */
    public int loadByXML(String sealData) {
        Element root;
        try {
            String xml = new String(Base64Util.decode(sealData.trim()), "UTF-8");
            root = XmlUtil.parseStringToXML(xml).getDocumentElement();
        } catch (Exception e) {
            LOGGER.error("parse seal xml failed.", e);
            return 1;
        }
        this.data = sealData;
        Element info = XmlUtil.getElement(root, "SealInfo");
        if (null == info) {
            return 2;
        }
        sealInfo.esID = XmlUtil.getElementText(info, "esID");
        Element property = XmlUtil.getElement(info, "PropertyInfo");
        if (null != property) {
            sealInfo.property.type = XmlUtil.getElementText(property, "type");
            sealInfo.property.name = XmlUtil.getElementText(property, "name");
        }
        return sealInfo.picture.loadByXML(info);
    }

    /**
     * The SealInfo part: seal id, property and picture.
     */
    public static class SealInfo {
        private String esID;
        private PropertyInfo property = new PropertyInfo();
        private SES_ESPictrueInfo picture = new SES_ESPictrueInfo();

        public String getEsID() {
            return esID;
        }

        public PropertyInfo getProperty() {
            return property;
        }

        public SES_ESPictrueInfo getPicture() {
            return picture;
        }
    }

    /**
     * The PropertyInfo part: seal type and name.
     */
    public static class PropertyInfo {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
