/*
 * Tests the spreadsheet object from the shared factory against files written fresh into a JUnit
 * temporary folder: .xlsx and .xls workbooks plus CSV text. Each test builds its own file through
 * workbook, which uses POI to write four sheets, then opens it through the factory and checks
 * reads, header lookups, edits and saving. Unless a sheet is named, reads and edits act on the
 * active sheet. That sheet starts as the first one and changes with setActiveSheet and with the
 * sheet-named setCellValue, so the order of calls in these tests matters.
 */
package com.bh.xlxmlpdfutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bh.commonutil.CyBaseException;
import com.bh.icommonallutil.IEXCELO;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CyEXCELOTest {

    @TempDir
    Path dir;

    /**
     * Writes the sheets People (Name, City, Age with two numeric ages), Codes (Key, Value with one
     * numeric value), Notes (one cell, in row 2 column 1) and Empty.
     */
    private Path workbook(String name) throws Exception {
        Path file = dir.resolve(name);
        // WorkbookFactory.create(true) gives an XSSF workbook for .xlsx. Any other name gets an
        // HSSF workbook, the .xls format.
        try (Workbook wb = WorkbookFactory.create(name.endsWith(".xlsx")); OutputStream out = Files.newOutputStream(file)) {
            fill(wb.createSheet("People"), new Object[][] {{"Name", "City", "Age"}, {"Ann", "Oslo", 31}, {"Bob", "Rome", 42}});
            fill(wb.createSheet("Codes"), new Object[][] {{"Key", "Value"}, {"k1", 1}, {"k2", "v2"}});
            // Rows 0 and 1 of Notes are never created, so its first row is 2, and column 0 of that
            // row has no cell.
            wb.createSheet("Notes").createRow(2).createCell(1).setCellValue("note");
            wb.createSheet("Empty");
            wb.write(out);
        }
        return file;
    }

    private static void fill(Sheet sheet, Object[][] rows) {
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                // Integers are stored as numeric cells, which POI keeps as doubles, so an age of
                // 42 reads back as 42.0.
                if (rows[r][c] instanceof Integer) {
                    row.createCell(c).setCellValue((Integer) rows[r][c]);
                } else {
                    row.createCell(c).setCellValue((String) rows[r][c]);
                }
            }
        }
    }

    private static IEXCELO open(Path file) throws Exception {
        return CyXlXmlPdfUtilFactory.xxpuf.getEXCELOFromFile(file);
    }

    @Test
    void opensXlsxXlsAndCsvByNameAndByPath() throws Exception {
        for (String name : List.of("people.xlsx", "people.xls")) {
            Path file = workbook(name);
            // Both overloads, the String one and the Path one, are checked against each workbook
            // format.
            assertEquals("Ann", CyXlXmlPdfUtilFactory.xxpuf.getEXCELOFromFile(file.toString()).getStringValue(1, 0));
            assertEquals("Ann", open(file).getStringValue(1, 0));
        }
        // The upper-case extension shows that matching ignores case. The three lines give three
        // rows, with the header counted.
        Path csv = Files.writeString(dir.resolve("PEOPLE.CSV"), "Name,City\nAnn,Oslo\nBob,Rome\n");
        assertEquals(3, open(csv).getRowCount());
    }

    @Test
    void anotherExtensionOrAMissingFileGivesCyBaseException() {
        // people.txt is never created, so both the unknown extension and the missing file apply to
        // this call.
        assertThrows(CyBaseException.class, () -> open(dir.resolve("people.txt")));
        assertThrows(CyBaseException.class,
                () -> CyXlXmlPdfUtilFactory.xxpuf.getEXCELOFromFile(dir.resolve("missing.xlsx").toString()));
    }

    @Test
    void readsTheSheets() throws Exception {
        IEXCELO excel = open(workbook("people.xlsx"));
        assertEquals("Oslo", excel.getStringValue(1, 1));
        // Column 5 lies past the last cell of the row, so the default text comes back.
        assertEquals("-", excel.getStringValue(1, 5, "-"));
        assertEquals("Rome", excel.getStringValue(2, 1, "-"));
        // Age was written as a number, so it reads as 42.0. Column 5 is absent, so the default of
        // -1 is returned.
        assertEquals(42.0, excel.getNumericValue(2, 2, -1));
        assertEquals(-1.0, excel.getNumericValue(2, 5, -1));
        assertFalse(excel.isEmpty());
        assertEquals(3, excel.getColumnCount());
        assertEquals(3, excel.getRowCount());
        assertEquals(0, excel.getFirstRowNum());
        // Rows before the first one count too.
        assertEquals(3, excel.getRowCount("Notes"));
        assertEquals(2, excel.getFirstRowNum("Notes"));
        // The single note sits in column 1, so the count of 2 is one past the highest column used.
        assertEquals(2, excel.getColumnCount("Notes"));
        // Index 3 is the Empty sheet, which has no rows at all.
        assertEquals(0, excel.getRowCount(3));
        excel.setActiveSheet("Empty");
        assertTrue(excel.isEmpty());
        // getSheetsList exists only on CyEXCELO, which is why the cast is needed. It keeps the
        // sheet order of the workbook.
        assertEquals(List.of("People", "Codes", "Notes", "Empty"), ((CyEXCELO) excel).getSheetsList());
    }

    @Test
    void findsColumnsAndRowsByHeaderIgnoringCase() throws Exception {
        IEXCELO excel = open(workbook("people.xls"));
        assertEquals(1, excel.getColumnIndex("People", "CITY"));
        // Both the header and the value are matched without regard to case, and Rome sits in row
        // 2.
        assertEquals(2, excel.getRowIndex("People", "city", "rome"));
        assertEquals(-1, excel.getRowIndex("People", "Name", "Eve"));
        // The result is -1 both when no row holds the value and when the header itself is not
        // found.
        assertEquals(-1, excel.getRowIndex("People", "Zip", "Ann"));
        // Skips the missing rows 0 and 1 and the missing header cell in column 0.
        assertEquals(2, excel.getRowIndex("Notes", "NOTE", "note"));

        excel.setActiveSheet("Codes");
        assertEquals(1, excel.getColumnIndex("value"));
        // The value v2 is in a string cell, and the numeric cell in row 1 is passed over on the
        // way without failing the search.
        assertEquals(2, excel.getRowIndex("Value", "V2"));
        assertEquals(-1, excel.getRowIndex("Key", "k3"));
        assertEquals(-1, excel.getRowIndex("Zip", "k1"));
    }

    @Test
    void changesAndSavesAWorkbook() throws Exception {
        CyEXCELO excel = (CyEXCELO) open(workbook("people.xlsx"));
        excel.setCellValue("Lima", "Codes", 1, 1);
        // This write lands in Codes, not People. The reopened file shows k9 there, so the
        // sheet-named call on the line above left Codes active.
        excel.setCellValue("k9", 2, 0);
        // Row 2 has no column 4 yet, so this call creates the cell.
        excel.setCellValue("new", 2, 4);
        // Row 7 does not exist in Codes. A missing column is created, but a missing row gives
        // CyBaseException instead.
        assertThrows(CyBaseException.class, () -> excel.setCellValue("x", 7, 0));
        excel.replaceCellValue("People", "Rome", "Roma");
        excel.replaceCellValue(0, "Ann", "Anna");
        excel.setActiveSheet("People");
        // Searching for 42 does not touch the numeric Age cell, which still reads 42.0 after
        // reopening.
        excel.replaceCellValue("42", "old");
        // The two-argument form works on the active sheet, which is People again after
        // setActiveSheet.
        excel.replaceCellValue("Oslo", "Bergen");
        excel.renameSheet("People", "Staff");
        excel.renameSheetAt(1, "Keys");
        Path saved = dir.resolve("saved.xlsx");
        assertTrue(excel.save(saved));
        excel.close();

        IEXCELO reopened = open(saved);
        // Renaming keeps the sheet order: People became Staff, and index 1, Codes, became Keys.
        assertEquals(List.of("Staff", "Keys", "Notes", "Empty"), ((CyEXCELO) reopened).getSheetsList());
        assertEquals("Anna", reopened.getStringValue(1, 0));
        assertEquals("Bergen", reopened.getStringValue(1, 1));
        assertEquals("Roma", reopened.getStringValue(2, 1));
        assertEquals(42.0, reopened.getNumericValue(2, 2, -1));
        reopened.setActiveSheet("Keys");
        assertEquals("Lima", reopened.getStringValue(1, 1));
        assertEquals("k9", reopened.getStringValue(2, 0));
        assertEquals("new", reopened.getStringValue(2, 4));
    }

    @Test
    void replacesAndSavesACsvFile() throws Exception {
        Path csv = Files.writeString(dir.resolve("people.csv"), "Name,City\nAnn,Oslo\n");
        IEXCELO excel = open(csv);
        // Index 0 is the only sheet a CSV file has. The new value contains a comma, so the saved
        // line quotes it.
        excel.replaceCellValue(0, "Oslo", "Bergen, NO");
        assertTrue(excel.save(csv));
        assertEquals("Name,City\nAnn,\"Bergen, NO\"\n", Files.readString(csv));
    }
}
