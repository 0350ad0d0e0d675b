/*
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.icommonallutil;

import java.io.InputStream;
import java.nio.file.Path;

/**
 * Service that hands out the spreadsheet, CSV, XML and PDF objects.
 */
public interface IXlXmlPdfUtilFactory {

    IPDFUtil getPDFUtil();

    ICSVO getCSVOFromInputStream(InputStream inputStream);

    IEXCELO getEXCELOFromFile(String fileName) throws IBaseException;

    IEXCELO getEXCELOFromFile(Path filePath) throws IBaseException;

    IXMLO getXMLOFromFile(String filename) throws IBaseException;
}
