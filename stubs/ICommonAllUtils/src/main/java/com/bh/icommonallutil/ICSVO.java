/*
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.icommonallutil;

/**
 * Rows of comma separated cells.
 */
public interface ICSVO {

    int getRowCount();

    int getColCount(int row);

    String getString(int row, int col);

    void setString(int row, int col, String val);
}
