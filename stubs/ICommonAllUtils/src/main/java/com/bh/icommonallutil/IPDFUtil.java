/*
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.icommonallutil;

/**
 * PDF helper handed out by the factory; XlXmlPdfUtil calls no member of it.
 */
public interface IPDFUtil {
}
