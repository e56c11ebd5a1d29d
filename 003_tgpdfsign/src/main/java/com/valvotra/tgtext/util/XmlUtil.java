package com.valvotra.tgtext.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the signing XML.
 */
public class XmlUtil {

    /**
     * Parses the text into a document. External entities and DTDs are not loaded. Text that is
     * not well-formed XML throws IllegalArgumentException.
     */
    public static Document parseStringToXML(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid xml", e);
        }
    }

    /**
     * The first element with this tag name anywhere below parent, or null.
     */
    public static Element getElement(Element parent, String name) {
        if (null == parent) {
            return null;
        }
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * The first direct child element with this tag name, or null.
     */
    public static Element getChildElement(Element parent, String name) {
        if (null == parent) {
            return null;
        }
        for (Node node = parent.getFirstChild(); null != node; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The text of getElement(parent, name), or null when there is no such element.
     */
    public static String getElementText(Element parent, String name) {
        Element element = getElement(parent, name);
        return null == element ? null : element.getTextContent();
    }
}
