/*
 * Tests the XML object. Files are written into a temporary folder and loaded through the shared
 * factory, then checked against an XPath value, against a schema written beside them, and against
 * each other. A document built in memory must match the parsed file both as text and through
 * compareXMLDoc.
 */
package com.bh.xlxmlpdfutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bh.commonutil.CyBaseException;
import com.bh.icommonallutil.IXMLO;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class CyXMLOTest {

    /**
     * The tags have no whitespace between them, so the document built later can be compared with
     * this string as plain text.
     */
    private static final String BOOKS = "<library><book id=\"1\">Dune</book><book id=\"2\">Emma</book></library>";

    @TempDir
    Path dir;

    private IXMLO fromFile(String name, String content) throws Exception {
        return CyXlXmlPdfUtilFactory.xxpuf.getXMLOFromFile(Files.writeString(dir.resolve(name), content).toString());
    }

    @Test
    void checksAndComparesAFile() throws Exception {
        Path xsd = Files.writeString(dir.resolve("library.xsd"),
                "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"library\">"
                + "<xs:complexType><xs:sequence><xs:element name=\"book\" maxOccurs=\"unbounded\">"
                + "<xs:complexType><xs:simpleContent><xs:extension base=\"xs:string\">"
                + "<xs:attribute name=\"id\" type=\"xs:int\"/></xs:extension></xs:simpleContent></xs:complexType>"
                + "</xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
        IXMLO books = fromFile("books.xml", BOOKS);
        IXMLO film = fromFile("film.xml", "<library><film/></library>");

        // DUNE matches Dune, so case is ignored. Emma, held by the second book, does not match, so
        // a value on any node the path selects is not enough.
        assertTrue(books.validateNodeValue("/library/book", "DUNE"));
        assertFalse(books.validateNodeValue("/library/book", "Emma"));
        // A path that selects no node gives false.
        assertFalse(books.validateNodeValue("/library/film", "Dune"));
        assertTrue(books.validateSchema(xsd.toString()));
        // The schema does not allow film, and validation reports that as false rather than
        // throwing.
        assertFalse(film.validateSchema(xsd.toString()));
        assertTrue(books.compareXMLDoc(fromFile("copy.xml", BOOKS)));
        assertFalse(books.compareXMLDoc(film));
    }

    @Test
    void refusesADoctype() {
        // Even an empty internal DOCTYPE makes loading fail with CyBaseException.
        assertThrows(CyBaseException.class, () -> fromFile("doctype.xml", "<!DOCTYPE library []><library/>"));
    }

    @Test
    void buildsADocumentEqualToTheParsedFile() throws Exception {
        CyXMLO built = new CyXMLO();
        Element library = built.addRootElement("library");
        String[] titles = {"Dune", "Emma"};
        for (int i = 0; i < titles.length; i++) {
            Element book = built.addElement(library, "book");
            built.setAttribute(book, "id", String.valueOf(i + 1));
            built.addTextNode(book, titles[i]);
        }

        // toString starts with an XML declaration, which is stripped here. The rest must equal
        // BOOKS exactly, so no indentation or line breaks may be added.
        assertEquals(BOOKS, built.toString().replaceFirst("^<\\?xml[^>]*>", ""));
        assertTrue(built.compareXMLDoc(fromFile("books.xml", BOOKS)));
    }
}
