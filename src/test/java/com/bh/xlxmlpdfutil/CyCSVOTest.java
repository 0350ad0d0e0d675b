/*
 * Tests the CSV object that the shared factory instance builds from a byte stream: reading quoted
 * and empty cells, changing one cell, and writing the rows back. Text is encoded with the platform
 * default charset when read and decoded with the same charset when the output is compared, so the
 * expected strings hold on any platform. Writing goes through a cast to POI's Workbook, so the
 * object handed out has to implement that interface as well.
 */
package com.bh.xlxmlpdfutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bh.icommonallutil.ICSVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;

class CyCSVOTest {

    private static ICSVO read(String text) {
        return CyXlXmlPdfUtilFactory.xxpuf.getCSVOFromInputStream(
                new ByteArrayInputStream(text.getBytes(Charset.defaultCharset())));
    }

    private static List<String> cells(ICSVO csv, int row) {
        List<String> cells = new ArrayList<>();
        for (int col = 0; col < csv.getColCount(row); col++) {
            cells.add(csv.getString(row, col));
        }
        return cells;
    }

    @Test
    void readsChangesAndWritesRows() throws Exception {
        // The second line quotes a cell that holds a comma and doubled quotes, so row 1 decodes to
        // Ann and Says "hi", twice.
        ICSVO csv = read("Name,Note\nAnn,\"Says \"\"hi\"\", twice\"\n");
        assertEquals(2, csv.getRowCount());
        assertEquals(List.of("Ann", "Says \"hi\", twice"), cells(csv, 1));

        csv.setString(1, 0, "Ann \"A\"");
        var out = new ByteArrayOutputStream();
        ((Workbook) csv).write(out);
        // On write, quotes are added only where a cell needs them. Name and Note stay bare, while
        // Ann "A" is quoted with each inner quote doubled.
        assertEquals("Name,Note\n\"Ann \"\"A\"\"\",\"Says \"\"hi\"\", twice\"\n", out.toString(Charset.defaultCharset()));

        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left");
            }
        };
        // Every write to this stream fails, so the check is that the IOException reaches the
        // caller of write.
        assertThrows(IOException.class, () -> ((Workbook) csv).write(full));
    }

    @Test
    void keepsEmptyCellsAndEmptyLines() {
        // The five lines cover leading, middle and trailing empty fields, an empty line, a quoted
        // empty field, and trailing commas, each of which still counts one empty cell.
        ICSVO csv = read(",a,,b\n\n\"\",\"x\"\"\",c\na,\n\"b\",\n");
        assertEquals(List.of("", "a", "", "b"), cells(csv, 0));
        assertEquals(List.of(), cells(csv, 1));
        assertEquals(List.of("", "x\"", "c"), cells(csv, 2));
        assertEquals(List.of("a", ""), cells(csv, 3));
        assertEquals(List.of("b", ""), cells(csv, 4));
    }

    @Test
    void setStringPastTheEndOfARowThrows() {
        ICSVO csv = read("a,b\n");
        // Row 0 has two cells, so column 2 is past its end, and setString does not grow the row.
        assertThrows(IndexOutOfBoundsException.class, () -> csv.setString(0, 2, "c"));
    }
}
