/**
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil: the
 * interfaces that XlXmlPdfUtil implements, with only the members it overrides.
 */
module ICommonAllUtils {
    requires transitive java.xml;

    exports com.bh.icommonallutil;
}
