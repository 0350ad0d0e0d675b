/**
 * Implement the <code>IXlXmlPdfUtilFactory</code> interface using <code>Apache POI</code>
 * API and <code>Apache PDFBox</code> API. <code>IXlXmlPdfUtilFactory</code> uses implementations
 * provided by <code>IXlXmlPdfUtilFactory</code> related interfaces.
 *
 * @see com.bh.icommonallutil.IXlXmlPdfUtilFactory
 * @see com.bh.icommonallutil.IEXCELO
 */
module XlXmlPdfUtil {
    // The factory implementation is published through the service declaration below, so callers
    // can find it with ServiceLoader without depending on this package.
    requires ICommonAllUtils;
    requires CommonUtils;
    requires ImageUtils;
    requires java.xml;
    requires java.desktop;
    requires org.apache.poi.poi;
    requires org.apache.pdfbox;
    requires org.slf4j;

    exports com.bh.xlxmlpdfutil;
    // Lets ServiceLoader lookups for IXlXmlPdfUtilFactory return CyXlXmlPdfUtilFactory from this
    // module.
    provides com.bh.icommonallutil.IXlXmlPdfUtilFactory
            with com.bh.xlxmlpdfutil.CyXlXmlPdfUtilFactory;
}
