/**
 * Stand-in for the maker's module CommonUtils, written from its callers in XlXmlPdfUtil: the
 * exceptions and the path helper that XlXmlPdfUtil uses.
 */
module CommonUtils {
    requires transitive ICommonAllUtils;

    exports com.bh.commonutil;
}
