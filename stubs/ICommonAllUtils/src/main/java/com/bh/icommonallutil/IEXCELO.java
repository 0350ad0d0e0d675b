/*
 * Stand-in for the maker's module ICommonAllUtils, written from its callers in XlXmlPdfUtil.
 */
package com.bh.icommonallutil;

import java.nio.file.Path;

/**
 * A spreadsheet opened from a file.
 */
public interface IEXCELO {

    boolean save(Path filePath);

    void replaceCellValue(String sheetName, String search, String replace);

    void replaceCellValue(int sheetIndex, String search, String replace);

    void setActiveSheet(String sheetName);

    void setCellValue(String value, String sheetName, int rowIndex, int colIndex);

    void setCellValue(String value, int rowIndex, int colIndex) throws IBaseException;

    int getColumnCount(String sheetName);

    int getColumnCount();

    int getColumnIndex(String sheetName, String columnName);

    int getColumnIndex(String columnName);

    int getRowIndex(String sheetName, String columnName, String searchValue);

    int getRowIndex(String columnName, String searchValue);

    boolean isEmpty();

    void close();

    String getStringValue(int rowIndex, int colIndex);

    String getStringValue(int rowIndex, int colIndex, String defText);

    double getNumericValue(int rowIndex, int colIndex, double defNum);

    int getRowCount(String sheetName);

    int getRowCount();

    int getRowCount(int sheetIndex);

    int getFirstRowNum(String sheetName);

    int getFirstRowNum();

    void renameSheet(String sheetName, String replaceSheetName);

    void renameSheetAt(int sheetIndex, String replaceSheetName);
}
