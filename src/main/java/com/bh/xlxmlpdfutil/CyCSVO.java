package com.bh.xlxmlpdfutil;

import com.bh.commonutil.CyBaseRuntimeException;
import com.bh.icommonallutil.ICSVO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.EvaluationWorkbook;
import org.apache.poi.ss.formula.udf.UDFFinder;
import org.apache.poi.ss.usermodel.CellReferenceType;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetVisibility;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CyCSVO class is a wrapper class to a CSV document. It exposes the comma separated rows
 * through the <code>org.apache.poi</code> <code>Workbook</code> interface.
 */
public class CyCSVO implements Workbook, ICSVO {

    private static final Logger LOG = LoggerFactory.getLogger(CyCSVO.class);

    private static final char DELIMITER = ',';
    private static final String STR_DELIMITER = ",";
    private static final char QUOTE = '\"';

    /**
     * One list of cell strings per input line, in file order. Rows may have different lengths, and
     * an empty line is kept as a row with no cells.
     */
    private final List<List<String>> csvRows = new ArrayList<>();

    /**
     * Reads the whole stream at once with the platform default charset, which write also uses. An
     * IOException is logged and rethrown as a CyBaseRuntimeException.
     */
    CyCSVO(InputStream is) {
        try (var br = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()))) {
            String line;
            while ((line = br.readLine()) != null) {
                csvRows.add(parseCSVLine(line));
            }
        } catch (IOException ex) {
            LOG.error("Error in com.bh.xlxmlpdfutil.CSVO ctor while reading file.", ex);
            throw new CyBaseRuntimeException(ex);
        }
    }

    @Override
    public int getActiveSheetIndex() {
        return 0;
    }

    /**
     * Sets the sheet at the given index as the active sheet
     *
     * @param sheetIndex the zero-based index of the sheet to activate
     * @throws IllegalArgumentException if <code>sheetIndex</code> out of range
     */
    @Override
    public void setActiveSheet(int sheetIndex) {
        // A CSV document is treated as one sheet, so 0 is the only index accepted.
        if (0 != sheetIndex) {
            throw new IllegalArgumentException("Sheet index (" +  sheetIndex +
                    ") is out of range 0..0");
        }
    }

    /**
     * Returns the index of the first visible tab in the sheet.
     *
     * @return first visible tab index.
     */
    @Override
    public int getFirstVisibleTab() {
        return 0;
    }

    /**
     * Sets the first visible tab in the sheet.
     *
     * @param sheetIndex
     */
    @Override
    public void setFirstVisibleTab(int sheetIndex) {
        // NOP op for the time being.
    }

    /**
     * Sets the order of appearance for a given sheet.
     *
     * @param sheetname the name of the sheet to reorder
     * @param pos       the position that we want to insert the sheet into (0 based)
     */
    @Override
    public void setSheetOrder(String sheetname, int pos) {
        // NOP op for the time being.
    }

    /**
     * Sets the selected tab for the worksheet.
     *
     * @param index
     */
    @Override
    public void setSelectedTab(int index) {
        // NOP op for the time being.
    }

    /**
     * Sets the name for a sheet.
     *
     * @param sheetIndex the sheet number (0 based)
     * @param name       the name for the sheet
     */
    @Override
    public void setSheetName(int sheetIndex, String name) {
        // NOP op for the time being.
    }

    /**
     * Get the sheet name
     *
     * @param sheetIndex Number
     * @return Sheet name
     */
    @Override
    public String getSheetName(int sheetIndex) {
        return "default";
    }

    /**
     * Gets the index of the sheet with the given name
     *
     * @param name The name of the sheet to look up
     * @return always <code>0</code>, as a CSV document has a single sheet.
     */
    @Override
    public int getSheetIndex(String name) {
        return 0;
    }

    @Override
    public int getSheetIndex(Sheet sheet) {
        return 0;
    }

    @Override
    public Sheet createSheet() {
        return null;
    }

    @Override
    public Sheet createSheet(String sheetname) {
        return null;
    }

    @Override
    public Sheet cloneSheet(int sheetNum) {
        return null;
    }

    @Override
    public Iterator<Sheet> sheetIterator() {
        return null;
    }

    /**
     * Get the number of spreadsheets in the file
     */
    @Override
    public int getNumberOfSheets() {
        // Sheet-level calls find no sheets here. getSheetAt returns null, so a caller reaching CSV
        // data through the Workbook interface has no Sheet and must use the row methods of ICSVO.
        return 0;
    }

    /**
     * Get the sheet at the given index
     *
     * @param index of the sheet
     * @return always <code>null</code>
     */
    @Override
    public Sheet getSheetAt(int index) {
        // For a CSV file, CyEXCELO stores this null as its current sheet. Its own row counting
        // never dereferences the sheet in that case.
        return null;
    }

    @Override
    public Sheet getSheet(String name) {
        return null;
    }

    /**
     * Removes the sheet at the given index
     *
     * @param index of the sheet to remove
     */
    @Override
    public void removeSheetAt(int index) {
        // NOP op for the time being.
    }

    @Override
    public Font createFont() {
        return null;
    }

    @Override
    public Font findFont(boolean bold, short color, short fontHeight, String name, boolean italic, boolean strikeout, short typeOffset, byte underline) {
        return null;
    }

    /**
     * Returns the total number of fonts. Font with id = 4 may not exist, so this is not necessarily the upper
     * bound for fonts. Instead, when iterating use {@link #getNumberOfFontsAsInt()} as an upper bound and skip
     * fonts that do not exist.
     *
     * @return Total number of fonts in the Workbook.
     */
    @Override
    public int getNumberOfFonts() {
        return 0;
    }

    /**
     * Get the number of fonts in this document. There is always at least one font, the default font.
     *
     * @return int number of fonts
     * @deprecated POI 4.2 - useless, as the number includes the non-existent fontId 4; use {@link #getNumberOfFonts()}
     */
    @Override
    @Deprecated(since = "4.2")
    public int getNumberOfFontsAsInt() {
        return 0;
    }

    @Override
    public Font getFontAt(int idx) {
        return null;
    }

    @Override
    public CellStyle createCellStyle() {
        return null;
    }

    @Override
    public int getNumCellStyles() {
        return 0;
    }

    @Override
    public CellStyle getCellStyleAt(int idx) {
        return null;
    }

    /**
     * Write out this workbook to an OutPutStream.
     *
     * @param stream - The OutputStream to write to.
     */
    @Override
    public void write(OutputStream stream) throws IOException {
        // Writes each row as one line ending in "\n" with the default charset. Closing the writer
        // also closes the caller's stream. An IOException is logged and rethrown, so CyEXCELO.save
        // reports the failure.
        try (var bw = new BufferedWriter(new OutputStreamWriter(stream, Charset.defaultCharset()))) {
            for(var row : csvRows) {
                bw.write(createCSVRow(row));
            }

        } catch (IOException ex) {
            LOG.error("Write failed.", ex);
            throw ex;
        }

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
        // NO OP for now
    }

    @Override
    public int getNumberOfNames() {
        return 0;
    }

    @Override
    public Name getName(String name) {
        return null;
    }

    @Override
    public List<? extends Name> getNames(String name) {
        return Collections.emptyList();
    }

    @Override
    public List<? extends Name> getAllNames() {
        return Collections.emptyList();
    }

    @Override
    public Name createName() {
        return null;
    }

    @Override
    public void removeName(Name name) {

    }

    @Override
    public int linkExternalWorkbook(String name, Workbook workbook) {
        return 0;
    }

    @Override
    public void setPrintArea(int sheetIndex, String reference) {

    }

    @Override
    public void setPrintArea(int sheetIndex, int startColumn, int endColumn, int startRow, int endRow) {

    }

    @Override
    public String getPrintArea(int sheetIndex) {
        return null;
    }

    @Override
    public void removePrintArea(int sheetIndex) {

    }

    @Override
    public Row.MissingCellPolicy getMissingCellPolicy() {
        return null;
    }

    @Override
    public void setMissingCellPolicy(Row.MissingCellPolicy missingCellPolicy) {

    }

    @Override
    public DataFormat createDataFormat() {
        return null;
    }

    @Override
    public int addPicture(byte[] pictureData, int format) {
        return 0;
    }

    @Override
    public List<? extends PictureData> getAllPictures() {
        return Collections.emptyList();
    }

    /**
     * Return an object that handles instantiating concrete
     * classes of the various instances we need for HSSF and XSSF.
     *
     * @return the <code>CreationHelper</code>.
     */
    @Override
    public CreationHelper getCreationHelper() {
        return null;
    }

    /**
     * Tests whether the workbook is hidden.
     *
     * @return the boolean of whether it is hidden or not.
     */
    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * sets whether the workbook is hidden or not. (Sheet)
     *
     * @param hiddenFlag - Pass true to mark the document as hidden, otherwise false.
     */
    @Override
    public void setHidden(boolean hiddenFlag) {

    }

    /**
     * Tests whether the sheet in the given index is hidden
     * This can still be set through {@link #setSheetHidden(int, boolean)}
     *
     * @param sheetIx Number
     */
    @Override
    public boolean isSheetHidden(int sheetIx) {
        return false;
    }

    /**
     * Tests whether the sheet in the given index is very hidden, which means
     * it can not be set visible using the GUI.
     * This can still be set through {@link #setSheetHidden(int, boolean)}
     *
     * @param sheetIx Number
     */
    @Override
    public boolean isSheetVeryHidden(int sheetIx) {
        return false;
    }

    /**
     * Hide or unhide a sheet
     *
     * @param sheetIx Number
     * @param hidden  True to mark the sheet as hidden, false otherwise
     */
    @Override
    public void setSheetHidden(int sheetIx, boolean hidden) {

    }

    /**
     * Get the visibility state for a given sheet.
     *
     * @param sheetIx the 0-based index of the sheet to be checked
     * @return the current visibility state of the given sheet.
     */
    @Override
    public SheetVisibility getSheetVisibility(int sheetIx) {
        return null;
    }

    /**
     * Hide or unhide a sheet.
     *
     * @param sheetIx    the 0-based index of the sheet to be hidden
     * @param visibility the visibility state of the given sheet
     * @see SheetVisibility
     */
    @Override
    public void setSheetVisibility(int sheetIx, SheetVisibility visibility) {

    }

    @Override
    public void addToolPack(UDFFinder toopack) {

    }

    @Override
    public Iterator<Sheet> iterator() {
        // Wrapped in the project's runtime exception, so a for-each loop over this workbook throws
        // instead of running zero times.
        throw new CyBaseRuntimeException(new UnsupportedOperationException
                ("Iterator.iterator() function not supported."));
    }

    @Override
    public int getRowCount() {
        // Counts every line read, including empty ones.
        return csvRows.size();
    }

    @Override
    public boolean getForceFormulaRecalculation() {
        return false;
    }

    @Override
    public void setForceFormulaRecalculation(boolean value) {
        // nothing
    }

    /**
     * Get the number of columns of the <code>row</code>.
     *
     * @param row - the index of the row.
     * @return - size of the row.
     */
    @Override
    public int getColCount(int row) {
        // Throws IndexOutOfBoundsException when row is outside 0..getRowCount()-1.
        return csvRows.get(row).size();
    }

    /**
     * Get a string from the data which corresponds to the <code>col</code> column of the
     * <code>row</code> row.
     *
     * @param row - the index of the row containing data.
     * @param col - the index of the column containing data.
     * @return - The string at [<code>row</code> , <code>col</code>].
     */
    @Override
    public String getString(int row, int col) {
        return csvRows.get(row).get(col);
    }

    /**
     * Sets the value associated with a given row and column. Note: a value must be already
     * in the array
     *
     * @param row - the index of the row containing data.
     * @param col - the index of the column containing data.
     * @param val - the new String value.
     */
    @Override
    public void setString(int row, int col, String val) {
        // Only replaces an existing cell. An index past the end of the row throws
        // IndexOutOfBoundsException, and the row never grows.
        csvRows.get(row).set(col, val);

    }

    /**
     * @return always <code>null</code>
     */
    @Override
    public SpreadsheetVersion getSpreadsheetVersion() {
        return null;
    }

    /**
     * Adds the contents of a package such as a .zip file or other embedded object into the workbook.
     *
     * @param oleData
     * @param label
     * @param fileName
     * @param command
     * @return always <code>0</code>
     */
    @Override
    public int addOlePackage(byte[] oleData, String label, String fileName, String command) {
        return 0;
    }

    @Override
    public EvaluationWorkbook createEvaluationWorkbook() {
        return null;
    }

    @Override
    public CellReferenceType getCellReferenceType() {
        return null;
    }

    @Override
    public void setCellReferenceType(CellReferenceType cellReferenceType) {

    }

    /**
     * Parses a line of comma separated values
     *
     * @param line the line to split into cells
     */
    private static List<String> parseCSVLine(CharSequence line) {
        // An empty line gives an empty list, not one empty cell.
        List<String> cells = new ArrayList<>();
        if (line.length() > 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < line.length(); ) {
                // A delimiter reached here ends an empty cell. For example, "a,,b" gives "a", "",
                // "b". The branches below consume their own trailing delimiter, so only a leading
                // delimiter or a second one in a row lands here.
                if (line.charAt(i) == DELIMITER) {
                    cells.add(sb.toString());
                    ++i;
                } else if (line.charAt(i) == QUOTE) {
                    i = parseQuote(line, cells, sb, i);
                } else {
                    i = scanUntilNextDelimiter(line, cells, sb, i);
                }
            }
            // A delimiter at the end of the line is followed by an empty last cell, so "a," gives
            // "a" and "". An unclosed quote leaves its text in sb and adds no cell.
            if (sb.length() == 0 && line.charAt(line.length() - 1) == DELIMITER) {
                cells.add("");
            }
        }
        return cells;
    }

    /**
     * Reads a quoted cell starting at the opening quote; a doubled quote stands for one quote.
     *
     * @param line  the line being parsed
     * @param cells the parsed cells
     * @param sb    buffer for the current cell
     * @param i     index of the opening quote
     * @return the index after the cell
     */
    private static int parseQuote(CharSequence line, Collection<String> cells, StringBuilder sb, int i) {
        // Skips the opening quote. From here on every character is appended, and a quote is judged
        // only by the character that follows it.
        ++i;
        char lastCh = '\0';
        while (i < line.length()) {
            var ch = line.charAt(i++);
            // The previous character was a quote. If a delimiter follows, that quote was the
            // closing one. If a second quote follows, the pair is an escaped quote.
            if (lastCh == QUOTE) {
                if (ch == DELIMITER) {
                    break;
                }
                if (ch == QUOTE) {
                    // Only the first quote of the pair stays in the buffer. Resetting lastCh stops
                    // the next character from treating that quote as a closing one. For example,
                    // "a""b" is read as a"b.
                    lastCh = '\0';
                } else {
                    sb.append(ch);
                    lastCh = ch;
                }
            } else {
                sb.append(ch);
                lastCh = ch;
            }
        }
        // The cell ended on a quote, either before a delimiter or at the end of the line, so that
        // closing quote is dropped from the buffer before the cell is stored. If the quote is
        // never closed, no cell is added and the text stays in sb.
        if (lastCh == QUOTE) {
            sb.setLength(sb.length() - 1);
            cells.add(sb.toString());
            sb.setLength(0);
        }
        // Points just past the delimiter that followed the closing quote, or to the end of the
        // line.
        return i;
    }

    /**
     * Reads an unquoted cell up to the next delimiter.
     *
     * @param line  the line being parsed
     * @param cells the parsed cells
     * @param sb    buffer for the current cell
     * @param i     index of the first character of the cell
     * @return the index after the delimiter
     */
    private static int scanUntilNextDelimiter(CharSequence line, Collection<String> cells, StringBuilder sb, int i) {
        // Quotes inside an unquoted cell are kept as ordinary characters.
        while (i < line.length() && line.charAt(i) != DELIMITER) {
            sb.append(line.charAt(i++));
        }
        cells.add(sb.toString());
        sb.setLength(0);
        // Steps over the delimiter. At the end of the line this goes one past the length, which
        // still ends the caller's loop.
        ++i;
        return i;
    }

    /**
     * @param row the cells of the row
     * @return the row as a comma separated line
     */
    private static String createCSVRow(Iterable<String> row) {
        var sb = new StringBuilder();
        // Empty before the first cell, so the separator only goes between cells. For example, the
        // cells a and b give "a,b\n".
        var delimiter = "";
        for (var s : row) {
            sb.append(delimiter);
            delimiter = STR_DELIMITER;
            sb.append(formatCell(s));
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * @param cell the cell value
     * @return the value, quoted if it contains a delimiter or a quote
     */
    private static String formatCell(String cell) {
        var quote = "\"";
        var doubledQuote = "\"\"";
        // Mirrors the parser. Only cells containing a delimiter or a quote are wrapped, with inner
        // quotes doubled. For example, the value a"b becomes "a""b", which parseQuote reads back
        // as a"b.
        if (cell.indexOf(DELIMITER) >= 0 || cell.indexOf(QUOTE) >= 0) {
            cell = quote + cell.replace(quote, doubledQuote) + quote;
        }
        return cell;
    }

}
