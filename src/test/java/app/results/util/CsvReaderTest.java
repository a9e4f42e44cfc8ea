/*
 * Checks that CsvReader splits semicolon-separated records and keeps separators inside quoted
 * fields. It also checks that a doubled quote becomes one quote, that a quoted field can span
 * lines, and that null is returned after the last record.
 */
package app.results.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CsvReaderTest {

    /**
     * The text goes through UTF-8 bytes and back, the same way a downloaded file is read.
     */
    private static CsvReader reader(String text) {
        return new CsvReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    @Test
    public void splitsSemicolonRecordsAndHonoursQuotes() throws Exception {
        // The second record traces "a;b" as one field, "say ""hi""" as say "hi", an empty field
        // from ";;", then x.
        CsvReader csv = reader("55.67;12.56;Start;1\n\"a;b\";\"say \"\"hi\"\"\";;x\n");
        assertArrayEquals(new String[]{"55.67", "12.56", "Start", "1"}, csv.readRecord());
        assertArrayEquals(new String[]{"a;b", "say \"hi\"", "", "x"}, csv.readRecord());
        assertNull(csv.readRecord());
    }

    @Test
    public void quotedFieldMaySpanLines() throws Exception {
        CsvReader csv = reader("\"one\ntwo\";3\n");
        assertArrayEquals(new String[]{"one\ntwo", "3"}, csv.readRecord());
    }
}
