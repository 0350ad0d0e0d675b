/**
 * Stand-in for the maker's module ImageUtils, written from its callers in XlXmlPdfUtil, which
 * requires the module and uses none of its types.
 */
module ImageUtils {
}
