package com.bh.xlxmlpdfutil;

import com.bh.commonutil.CyBaseException;
import com.bh.icommonallutil.IBaseException;
import com.bh.icommonallutil.IEXCELO;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CyEXCELO class is a wrapper class to excel document. It uses <code>org.apache.poi</code> api
 * for excel processing.
 */
public class CyEXCELO implements IEXCELO {

    private static final Logger LOG = LoggerFactory.getLogger(CyEXCELO.class);

    /**
     * Chosen once from the file extension. Every CSV-specific branch below relies on this flag,
     * and on workbook then being a CyCSVO.
     */
    private final boolean isCsv;
    private final boolean isExcel;
    private final Workbook workbook;
    /**
     * The sheet that getCell and isEmpty work on. Methods that take a sheet name also reassign it.
     * It is null for CSV files, because CyCSVO.getSheetAt returns null.
     */
    private Sheet sheet;

    public CyEXCELO(Path fileSpec) throws CyBaseException {
        // Matching ignores case under Locale.ROOT, so "DATA.CSV" counts as CSV on any default
        // locale.
        var fileName = fileSpec.getFileName().toString().toLowerCase(Locale.ROOT);
        isCsv = fileName.endsWith(".csv");
        // ".xls" and ".xlsx" both take the WorkbookFactory path, which works out the format from
        // the content.
        isExcel = fileName.endsWith(".xlsx") || fileName.endsWith(".xls");

        // check file type. Only "csv", "xls" and "xlsx" are supported
        if (isCsv == false && isExcel == false) {
            throw new CyBaseException("500", "Internal processing error occurred. ",
                    new IllegalArgumentException("Invalid file format. The file "
                            + "should be either csv, xlsx or xls.")
            );
        }

        // create the workbook
        try (var fis = new FileInputStream(fileSpec.toString())) {
            // The stream is closed when this block ends, so the workbook has to read everything it
            // needs during construction.
            if(isCsv) {
                workbook = new CyCSVO(fis);
            } else {
                workbook = WorkbookFactory.create(fis);
            }
            sheet = workbook.getSheetAt(0);
        } catch (IOException ex) {
            throw new CyBaseException("500", "Internal processing error occurred. ", ex);
        }
    }

    /**
     * Saves the current excel file to the give <code>filePath</code> location. If the file already exist,
     * it will be overwritten.
     *
     * @param filePath <code>Path</code> object
     * @return <code>boolean</code> "true" - if the file created successfully. "false" - if failed to create
     * the file.
     */
    @Override
    public boolean save(Path filePath) {
        var retVal = true;

        try (var outFile = new FileOutputStream(filePath.toString())) {
            // A failed write, on CSV files as well, ends in an IOException and a false result.
            workbook.write(outFile);
        } catch (IOException ex) {
            LOG.error("Error while creating file {}.", filePath, ex);
            retVal = false;
        }

        return retVal;
    }

    /**
     * Search for get cell value of the given <code>sheetName</code> and replace it with <code>replace</code>.
     *
     * @param sheetName , the sheet name with the cell.
     * @param search,   the value that needs to be replaced.
     * @param replace,  the replacing value.
     *
     */
    @Override
    public void replaceCellValue(String sheetName, String search, String replace) {
        replaceCellValue(workbook.getSheet(sheetName), search, replace);
    }

    /**
     * Search for get cell value of the given <code>sheetIndex</code> and replace it with <code>replace</code>.
     *
     * @param sheetIndex, the sheet with the cell.
     * @param search, the value that needs to be replaced.
     * @param replace, the replacing value.
     *
     */
    @Override
    public void replaceCellValue(int sheetIndex, String search, String replace) {
        replaceCellValue(workbook.getSheetAt(sheetIndex),search, replace);
    }

    /**
     * Search for get cell value of the active sheet and replace it with <code>replace</code>.
     *
     * @param search, the value that needs to be replaced.
     * @param replace, the replacing value.
     *
     */
    public void replaceCellValue(String search, String replace){
        // The CSV path ignores the sheet argument, so this works even though getSheetAt gives null
        // for CSV.
        replaceCellValue(workbook.getSheetAt(workbook.getActiveSheetIndex()), search, replace);
    }

    /**
     * set the active sheet based on the sheet name.
     *
     * @param sheetName, name of the sheet.
     * 
     */
    @Override
    public void setActiveSheet(String sheetName){
        int sheetIndex = workbook.getSheetIndex(sheetName);
        workbook.setActiveSheet(sheetIndex);
        sheet = workbook.getSheet(sheetName);
    }

    /**
     * set the value of a cell based on the sheetName, rowIndex and cell index.
     *
     * @param value the new cell value.
     * @param sheetName, name of the sheet.
     * @param rowIndex, index of the row in the sheet.
     * @param colIndex, index of the column in the row.
     * 
     */
    @Override
    public void setCellValue(String value, String sheetName, int rowIndex, int colIndex) {
        sheet = workbook.getSheet(sheetName);
        // Throws NullPointerException if the sheet, the row or the cell does not exist. Unlike the
        // overload below, this one never creates a cell.
        sheet.getRow(rowIndex).getCell(colIndex).setCellValue(value);
    }

    /**
     * set the value of a cell of the current sheet based on the rowIndex and cell index.
     * The cell is created if it does not exist.
     *
     * @param value new cell value
     * @param rowIndex, index of the row in the sheet.
     * @param colIndex, index of the column in the row.
     * 
     * @throws CyBaseException if the row does not exist or any other error occurs in the setCellValue method.
     */
    @Override
    public void setCellValue(String value, int rowIndex, int colIndex) throws IBaseException {
        // Creates a missing cell in an existing row. A missing row, or a null sheet as with CSV
        // files, ends in a NullPointerException that is reported as a CyBaseException.
        try {
            Optional.ofNullable(sheet.getRow(rowIndex).getCell(colIndex))
                    .orElseGet(() -> sheet.getRow(rowIndex).createCell(colIndex)).setCellValue(value);
        } catch (NullPointerException npex) {
            throw new CyBaseException("500", "ERROR : Cell value is null.", npex);
        } catch (Exception ex) {
            throw new CyBaseException("500", "Error in setCellValue method.", ex);
        }
    }

    /**
     * get the column count of the excel sheet.
     *
     * @param sheetName, name of the sheet.
     * 
     */
    @Override
    public int getColumnCount(String sheetName) {
        sheet = workbook.getSheet(sheetName);
        // getLastCellNum is one past the last cell index of the first row. For example, cells in
        // A..C give 3. Later rows are not considered.
        return sheet.getRow(sheet.getFirstRowNum()).getLastCellNum();
    }

    /**
     * get the column count of the active sheet.
     * 
     */
    @Override
    public int getColumnCount() {
        Sheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
        return activeSheet.getRow(activeSheet.getFirstRowNum()).getLastCellNum();
    }

    /**
     * get the column index of the column that belongs to the given sheetName and columnName.
     *
     * @param sheetName, name of the sheet.
     * @param columnName, name of the column.
     * 
     */
    @Override
    public int getColumnIndex(String sheetName, String columnName) {
        sheet = workbook.getSheet(sheetName);
        // Returns -1 when nothing matches. Only string cells of the header row are compared, so
        // missing and numeric header cells are skipped.
        int colIndex = -1;
        int colNum = getColumnCount(sheetName);

        for (int i = 0; i < colNum; i++) {
            Cell cell = sheet.getRow(sheet.getFirstRowNum()).getCell(i);
            if (matchesIgnoringCase(cell, columnName)) {
                colIndex = i;
                break;
            }
        }

        return colIndex;
    }

    /**
     * get the column index of the column with the given columnName in the active sheet.
     *
     * @param columnName, name of the column.
     * 
     */
    @Override
    public int getColumnIndex(String columnName) {
        sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
        int colIndex = -1;
        int colNum = getColumnCount();

        for (int i = 0; i < colNum; i++) {
            Cell cell = sheet.getRow(sheet.getFirstRowNum()).getCell(i);
            if (matchesIgnoringCase(cell, columnName)) {
                colIndex = i;
                break;
            }
        }

        return colIndex;
    }

    /**
     * get the row index of the row that belongs to the given sheetName and searchValue.
     *
     * @param sheetName, name of the sheet.
     * @param columnName, name of the column.
     * @param searchValue, value to be searched.
     * 
     */
    @Override
    public int getRowIndex(String sheetName, String columnName, String searchValue) {
        sheet = workbook.getSheet(sheetName);
        // Uses the sheet assigned on the line above, so it has to run after that assignment.
        int rowCount = getRowCount(sheet);
        int colIndex = getColumnIndex(sheetName, columnName);
        // Stays -1 when the column or no row matches. Row 0, usually the header, is also searched.
        // Missing rows and cells, and cells that hold no string, are skipped.
        int rowIndex = -1;

        for (int i = 0; colIndex >= 0 && i < rowCount; i++) {
            Row row = sheet.getRow(i);
            Cell cell = row == null ? null : row.getCell(colIndex);
            if (matchesIgnoringCase(cell, searchValue)) {
                rowIndex = i;
                break;
            }
        }

        return rowIndex;
    }

    /**
     * get the row index of the row in the active sheet that matches the search value.
     *
     * @param columnName, name of the column.
     * @param searchValue, search value.
     * 
     */
    @Override
    public int getRowIndex(String columnName, String searchValue) {
        sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
        int rowCount = getRowCount(sheet);
        int colIndex = getColumnIndex(columnName);
        int rowIndex = -1;

        for (int i = 0; colIndex >= 0 && i < rowCount; i++) {
            Row row = sheet.getRow(i);
            Cell cell = row == null ? null : row.getCell(colIndex);
            if (matchesIgnoringCase(cell, searchValue)) {
                rowIndex = i;
                break;
            }
        }

        return rowIndex;
    }

    /**
     * Checks whether the current sheet has no rows.
     * 
     */
    @Override
    public boolean isEmpty() {
        // For CSV files this counts CyCSVO rows and never touches the null sheet.
        return getRowCount(sheet) == 0;
    }

    /**
     * Close the underlying input resources the workbook uses. In order to free up resources
     * it is very important to close <code>Workbook</code> instances. Failing to do so can
     * result in consuming too much memory.
     * <p>
     * In general the same <code>Workbook</code> instance must not be simultaneously used by multiple threads.
     * Some classes (like <code>SXSSFWorkbook</code>) use temporary files that are set to be deleted using
     * <code>File.deleteOnExit()</code>. Such files are removed when the containing <code>ClassLoader</code> is
     * garbage-collected. In the case of application servers if an application is redeployed many times, there
     * is a chance that <code>Workbook</code> instances keep holding file handles to older and older temporary
     * files.
     */
    @Override
    public void close() {
        try {
            workbook.close();
        } catch (IOException ex) {
            LOG.error("Error in close method.", ex);
        }
    }

    /**
     * Get the string value of the cell.
     * @param rowIndex , row index of the cell.
     * @param colIndex , column index of the cell.
     * 
     */
    @Override
    public String getStringValue(int rowIndex, int colIndex) {
        return getCell(rowIndex, colIndex).getStringCellValue();
    }

    /**
     * Get the string value of the cell.
     * @param rowIndex , row index of the cell.
     * @param colIndex , column index of the cell.
     * @param defText  , default cell value.
     * 
     */
    @Override
    public String getStringValue(int rowIndex, int colIndex, String defText) {
        Cell cell = getCell(rowIndex, colIndex);
        // Only a missing cell gives defText. A missing row throws NullPointerException inside
        // getCell.
        return cell == null ? defText : cell.getStringCellValue();
    }

    /**
     * Get the number value of the cell.
     * @param rowIndex , row index of the cell.
     * @param colIndex , column index of the cell.
     * @param defNum   , default cell value.
     * 
     */
    @Override
    public double getNumericValue(int rowIndex, int colIndex, double defNum) {
        Cell cell = getCell(rowIndex, colIndex);
        return cell == null ? defNum : cell.getNumericCellValue();
    }

    /**
     * Get the row count using sheetName.
     * @param sheetName.
     * 
     */
    @Override
    public int getRowCount(String sheetName) {
        return getRowCount(workbook.getSheet(sheetName));
    }

    /**
     * Get the row count from the active sheet.
     * 
     */
    @Override
    public int getRowCount() {
        return getRowCount(workbook.getSheetAt(workbook.getActiveSheetIndex()));
    }

    /**
     * Get the row count using sheet index.
     * @param sheetIndex
     * 
     */
    @Override
    public int getRowCount(int sheetIndex) {
        return getRowCount(workbook.getSheetAt(sheetIndex));
    }

    /**
     * Get the first row number using sheet name.
     * @param sheetName - sheet name
     * 
     */
    @Override
    public int getFirstRowNum(String sheetName) {
        return workbook.getSheet(sheetName).getFirstRowNum();
    }

    /**
     * Get the first row number from the active sheet.
     * 
     */
    @Override
    public int getFirstRowNum() {
        return workbook.getSheetAt(workbook.getActiveSheetIndex()).getFirstRowNum();
    }

    /**
     * This method renames a sheet based on a previous sheet name.
     * @param sheetName        
     * @param replaceSheetName 
     */
    @Override
    public void renameSheet(String sheetName, String replaceSheetName) {
        workbook.setSheetName(workbook.getSheetIndex(sheetName), replaceSheetName);
    }

    /**
     * This method renames the sheet at the given index.
     * @param sheetIndex
     * @param replaceSheetName
     * 
     */
    @Override
    public void renameSheetAt(int sheetIndex, String replaceSheetName) {
        workbook.setSheetName(sheetIndex, replaceSheetName);
    }

    /**
     * get the list of sheets available in the excel file.
     */
    public List<String> getSheetsList(){
        List<String> sheetNames = new ArrayList<>();
        // For a CSV workbook, sheetIterator returns null, so this loop then throws
        // NullPointerException.
        Iterator<Sheet> sheetIt = workbook.sheetIterator();

        while(sheetIt.hasNext()){
            sheetNames.add(sheetIt.next().getSheetName());
        }

        return sheetNames;
    }

///**********************************************PRIVATE METHODS*********************************************************

    /**
     * Returns the row count of the sheet in the excel file.
     * @param sheet
     * 
     */
    private int getRowCount(Sheet sheet) {
        int rowCount;
        if(isCsv) {
            rowCount = ((CyCSVO)workbook).getRowCount();
        } else {
            // getLastRowNum is zero-based, and rows in the gaps count too. For example, rows only
            // at 0 and 4 give 5. Callers have to handle getRow returning null.
            rowCount = sheet.getLastRowNum() + 1;
        }
        return rowCount;
    }

    /**
     * replaces the current cell value. The string equal match is done by using <code>String.equals()</code> method.
     * @param search value.
     * @param replace value.
     */
    private void csvReplace(String search, String replace) {
        // Scans every CSV row and column. Only exact, case-sensitive matches are replaced.
        var wb = (CyCSVO)workbook;
        for(int i = 0, rowCount = wb.getRowCount(); i < rowCount; ++i) {
            for(int j = 0, colMax = wb.getColCount(i); j < colMax; ++j) {
                if(search.equals(wb.getString(i, j))) {
                    wb.setString(i, j, replace);
                }
            }
        }
    }

    /**
     * replaces the current cell value. The string equal match is done by using <code>String.equals()</code> method.
     * @param search value.
     * @param replace value.
     */
    private void excReplace(Sheet sheet, String search, String replace) {
        int rowNum = getRowCount(sheet);

        for(int i = 0; i < rowNum; i++){
            Row row = sheet.getRow(i);
            if(row == null) {
                continue;
            }
            int colNum = row.getLastCellNum();

            for(int j = 0; j < colNum; j++){
                Cell cell = row.getCell(j);
                if(cell != null) {
                    // Only string cells are compared. Numeric or formula cells showing the same
                    // text are left alone.
                    if(cell.getCellType() == CellType.STRING && search.equals(cell.getStringCellValue())) {
                        cell.setCellValue(replace);
                    }
                }
            }
        }
    }

    /**
     * replaces the current cell value. The string equal match is done by using <code>String.equals()</code> method.
     * @param sheet
     * @param search value.
     * @param replace value.
     * 
     */
    private void replaceCellValue(Sheet sheet, String search, String replace) {
        // CSV data has a single sheet, so the sheet argument is ignored on that path.
        if(isCsv) {
            csvReplace(search, replace);
        } else {
            excReplace(sheet, search, replace);
        }
    }

    /**
     * Compares a cell with a header name or search value, ignoring case. Missing cells and cells
     * that hold no string, such as numeric, formula or blank ones, never match.
     * @param cell the cell, or null.
     * @param text the value to compare with.
     */
    private static boolean matchesIgnoringCase(Cell cell, String text) {
        return cell != null && cell.getCellType() == CellType.STRING
                && cell.getStringCellValue().equalsIgnoreCase(text);
    }

    /**
     * Get the cell object of the current sheet based on the RowIndex and ColIndex.
     * @param rowIndex, row number of the cell.
     * @param colIndex, column number of the cell.
     *
     */
    private  Cell getCell(int rowIndex, int colIndex){
        // Uses the current sheet, which depends on which name-based method ran last.
        return sheet.getRow(rowIndex).getCell(colIndex);
    }

}
