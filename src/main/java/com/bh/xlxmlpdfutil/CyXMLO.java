/*
 * Wraps one DOM document that is either parsed from a file or started empty, and offers building,
 * comparing, checking and serializing on it. The file constructor keeps the parsed file so that
 * schema checks can reread it, while every other method works on the in-memory document. Builder
 * methods create nodes through this same document, since DOM nodes may only be attached inside the
 * document that made them. A fresh tree needs addRootElement first, and later addElement calls
 * hang children under the elements it returns.
 */
package com.bh.xlxmlpdfutil;

import com.bh.commonutil.CyBaseException;
import com.bh.commonutil.CyFileUtil;
import com.bh.icommonallutil.IBaseException;
import com.bh.icommonallutil.IXMLO;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CyXMLO implements IXMLO {

	private static final Logger LOG = LoggerFactory.getLogger(CyXMLO.class);
	/* xml data represented as document object */
	private final Document document;
	/* original xml file */
	private File xmlFile;

	// for the xml file to be read from
	public CyXMLO(String filename) throws IBaseException {

		// The name passes through the shared path sanitizer before any parsing, and the resulting
		// File is kept for validateSchema.
		xmlFile = CyFileUtil.getSanitizedPath(filename).toFile();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Makes the parser reject any input that carries a DOCTYPE declaration; that
			// SAXException becomes the 500 error below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder parser = factory.newDocumentBuilder();
			document = parser.parse(xmlFile);
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			throw new CyBaseException("500", "Internal processing error occurred. ", ex);
		}
		// Runs only after a successful parse, merging adjacent text nodes so that compareXMLDoc
		// and text lookups see one settled tree.
		document.normalizeDocument();
	}

	// xml object built from scratch
	public CyXMLO() throws IBaseException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			// Leaves xmlFile null, so only the DOM tree exists, filled afterwards through the add
			// and set methods.
			document = documentBuilder.newDocument();

		} catch (ParserConfigurationException ex) {
			throw new CyBaseException("500", "Internal processing error occurred. ", ex);
		}

	}

	@Override
	public boolean compareXMLDoc(IXMLO xmlO) {

		// Only CyXMLO arguments work here; any other IXMLO implementation throws
		// ClassCastException.
		CyXMLO obj = (CyXMLO) xmlO;

		// isEqualNode compares names, attributes, text and structure rather than identity, so two
		// separately built but equal trees give true.
		return document.isEqualNode(obj.document);
	}

	@Override
	public boolean validateSchema(String schemaFile) {
		boolean isValid = false;
		try {
			// Create schema from the SchemaFactory
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// get schema instance by passing schema path
			Schema schema = schemaFactory.newSchema(CyFileUtil.getSanitizedPath(schemaFile).toFile());
			// Validate xml to schema
			Validator validator = schema.newValidator();
			// Empty values stop the validator from fetching any external DTD or schema that the
			// input refers to.
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			// Checks the file read by the constructor rather than the DOM tree, so nodes added
			// later are not validated.
			validator.validate(new StreamSource(xmlFile));
			// Reached only when validate throws nothing; every SAX or IO failure is logged and
			// leaves false.
			isValid = true;
		} catch (SAXException ex) {
			LOG.error("Schema validation failed.", ex);
		} catch (IOException ex) {
			LOG.error("Error in validateSchema.", ex);
		}
		return isValid;
	}

	@Override
	public boolean validateNodeValue(String xpathExpression, String expectedValue) {
		String actualValue = null;
		XPath xpath = XPathFactory.newInstance().newXPath();

		try {
			// Only the first matched node counts: with texts "A" and "B", expected "a" returns
			// true and "B" is never read.
			NodeList matchedNodes = (NodeList) xpath.evaluate(xpathExpression, document, XPathConstants.NODESET);
			if (matchedNodes.getLength() > 0) {
				actualValue = matchedNodes.item(0).getTextContent();
			}
		} catch (XPathExpressionException ex) {
			LOG.error("Validation failed.", ex);
		}
		// With no match or a bad expression actualValue stays null, and equalsIgnoreCase(null)
		// gives false, so the mismatch is logged with Actual null.
		boolean comparison = expectedValue.equalsIgnoreCase(actualValue);
		if (!comparison) {
			LOG.error("For node : {} Expected : {} Actual : {}.", xpathExpression, expectedValue, actualValue);
		}
		return comparison;
	}

	@Override
	public Element addElement(Element parent, String childNodeName) {

		// The child belongs to this document, so parent must too or appendChild throws a
		// DOMException.
		Element child = document.createElement(childNodeName);
		parent.appendChild(child);
		return child;
	}

	@Override
	public Element addRootElement(String rootNodeName) {
		Element root = document.createElement(rootNodeName);
		// A document holds one element child, so a second call throws a DOMException.
		document.appendChild(root);
		return root;
	}

	@Override
	public void addTextNode(Element node, String text) {
		node.appendChild(document.createTextNode(text));
	}

	@Override
	public void setAttribute(Element node, String attribute, String attributeValue) {
		Attr attr = document.createAttribute(attribute);
		attr.setValue(attributeValue);
		// Replaces any attribute of the same name already on node.
		node.setAttributeNode(attr);

	}

	public Document getXMLObject() {
		return document;
	}

	@Override
	public String toString() {
		String xmlText = "";
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			// Blocks external DTD and stylesheet access and sets FEATURE_SECURE_PROCESSING before
			// building the identity transform.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer tf = factory.newTransformer();
			Writer out = new StringWriter();
			tf.transform(new DOMSource(document), new StreamResult(out));
			xmlText = out.toString();
		} catch (TransformerException ex) {
			LOG.error("TransformerException.", ex);
		}
		// After a TransformerException the error is only logged and the empty string is returned.
		return xmlText;
	}
}
