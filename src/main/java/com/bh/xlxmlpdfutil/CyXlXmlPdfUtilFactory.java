/*
 * Hands out the package's implementations behind the shared interfaces, with one public static
 * instance for callers that do not create their own; each call builds a new object.
 */
package com.bh.xlxmlpdfutil;

import com.bh.commonutil.CyFileUtil;
import com.bh.icommonallutil.IBaseException;
import com.bh.icommonallutil.ICSVO;
import com.bh.icommonallutil.IEXCELO;
import com.bh.icommonallutil.IPDFUtil;
import com.bh.icommonallutil.IXMLO;
import com.bh.icommonallutil.IXlXmlPdfUtilFactory;

import java.io.InputStream;
import java.nio.file.Path;

public class CyXlXmlPdfUtilFactory implements IXlXmlPdfUtilFactory {

	public static final CyXlXmlPdfUtilFactory xxpuf = new CyXlXmlPdfUtilFactory();

	@Override
	public IPDFUtil getPDFUtil() {

		return new CyPDFUtil();
	}

	@Override
	public ICSVO getCSVOFromInputStream(InputStream inputStream) {
		return new CyCSVO(inputStream);
	}

	@Override
	public IEXCELO getEXCELOFromFile(String fileName) throws IBaseException {
		// String names pass through the sanitizer first, while the Path overload below hands its
		// path to CyEXCELO unchanged.
		return new CyEXCELO(CyFileUtil.getSanitizedPath(fileName));
	}

	@Override
	public IEXCELO getEXCELOFromFile(Path filePath) throws IBaseException {
		return new CyEXCELO(filePath);
	}

	@Override
	public IXMLO getXMLOFromFile(String filename) throws IBaseException {
		return new CyXMLO(filename);
	}
}
