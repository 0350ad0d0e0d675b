/*
 * The PDF helper that CyXlXmlPdfUtilFactory.getPDFUtil hands out. Nothing in the project calls a
 * member of IPDFUtil yet, so the class holds none.
 */
package com.bh.xlxmlpdfutil;

import com.bh.icommonallutil.IPDFUtil;

public class CyPDFUtil implements IPDFUtil {
}
