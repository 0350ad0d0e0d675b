/*
 * Example caller of XlXmlPdfUtil: finds the factory with ServiceLoader and prints the file named
 * on the command line (.xml, .csv, .xls or .xlsx).
 */
import com.bh.icommonallutil.ICSVO;
import com.bh.icommonallutil.IEXCELO;
import com.bh.icommonallutil.IXlXmlPdfUtilFactory;

import java.io.FileInputStream;
import java.util.Locale;
import java.util.ServiceLoader;

public class Example {

    public static void main(String[] args) throws Exception {
        String file = args[0];
        // The name is lower-cased with Locale.ROOT only to pick a branch, so FILE.CSV takes the
        // CSV path while the unchanged path is what gets opened.
        String name = file.toLowerCase(Locale.ROOT);
        // This takes the first provider ServiceLoader finds. With none available, orElseThrow ends
        // the run with NoSuchElementException.
        IXlXmlPdfUtilFactory factory = ServiceLoader.load(IXlXmlPdfUtilFactory.class).findFirst().orElseThrow();

        if (name.endsWith(".xml")) {
            System.out.println(factory.getXMLOFromFile(file));
        } else if (name.endsWith(".csv")) {
            try (var in = new FileInputStream(file)) {
                ICSVO csv = factory.getCSVOFromInputStream(in);
                for (int row = 0; row < csv.getRowCount(); row++) {
                    var cells = new StringBuilder("row " + row + ":");
                    // The column count is asked for each row because rows can differ in length. An
                    // empty line gives zero columns and prints only its label.
                    for (int col = 0; col < csv.getColCount(row); col++) {
                        cells.append(" [").append(csv.getString(row, col)).append(']');
                    }
                    System.out.println(cells);
                }
            }
        } else {
            // Every name that is not .xml or .csv comes here, so .xls, .xlsx and any other
            // extension all go to getEXCELOFromFile.
            IEXCELO excel = factory.getEXCELOFromFile(file);
            int columns = excel.getColumnCount();
            System.out.println("rows: " + excel.getRowCount() + ", columns: " + columns);
            var header = new StringBuilder("header:");
            // The header is taken from the first row that exists rather than row 0. On a sheet
            // whose only row is 2, row 2 is printed.
            int first = excel.getFirstRowNum();
            for (int col = 0; col < columns; col++) {
                // The empty default makes a missing cell print as empty brackets.
                header.append(" [").append(excel.getStringValue(first, col, "")).append(']');
            }
            System.out.println(header);
            excel.close();
        }
    }
}
