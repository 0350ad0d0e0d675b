/*
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.icommonallutil;

import org.w3c.dom.Element;

/**
 * An XML document that can be built, checked and compared.
 */
public interface IXMLO {

    boolean compareXMLDoc(IXMLO xmlO);

    boolean validateSchema(String schemaFile);

    boolean validateNodeValue(String xpathExpression, String expectedValue);

    Element addElement(Element parent, String childNodeName);

    Element addRootElement(String rootNodeName);

    void addTextNode(Element node, String text);

    void setAttribute(Element node, String attribute, String attributeValue);
}
