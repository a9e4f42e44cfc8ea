/*
 * Reads semicolon-separated records with double-quote quoting from a character stream. readRecord
 * pulls lines through readLine and splits them at unquoted separators. While a quoted field is
 * open it keeps reading further lines, so a field may contain newlines. hasMoreLines is shared
 * state: once the stream ends it stays false and both methods return null.
 */
package app.results.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class CsvReader {

    public final BufferedReader reader;
    public boolean headerSkipped;
    public final char quoteChar;
    public final char separator;
    /**
     * The constructor sets this to 0, so the header-skip loop reads nothing; headerSkipped still
     * limits skipping to once, before the first data line.
     */
    public final int skipLines;
    public boolean hasMoreLines = true;

    public CsvReader(InputStreamReader reader) {
        this.reader = new BufferedReader(reader);
        this.separator = ';';
        this.quoteChar = '\"';
        this.skipLines = 0;
    }

    public final String readLine() throws IOException {
        if (!headerSkipped) {
            for (int i = 0; i < skipLines; ++i) {
                reader.readLine();
            }
            headerSkipped = true;
        }

        String nextLine = reader.readLine();
        if (nextLine == null) {
            hasMoreLines = false;
        }

        // Once the stream has returned null, hasMoreLines stays false and this keeps returning
        // null.
        return hasMoreLines ? nextLine : null;
    }

    public final String[] readRecord() throws IOException {
        String nextLine = readLine();
        if (!hasMoreLines || nextLine == null) {
            // An empty line is not null, so it yields a record with one empty field.
            return null;
        }

        ArrayList<String> values = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        do {
            // Looping with quotes still open means the field spans lines: the newline is put back
            // and the next line is parsed. At end of stream, the partial field is returned as the
            // last value.
            if (inQuotes) {
                sb.append("\n");
                nextLine = readLine();
                if (nextLine == null) {
                    break;
                }
            }
            for (int i = 0; i < nextLine.length(); i++) {
                char c = nextLine.charAt(i);
                if (c == this.quoteChar) {
                    // Inside quotes, a doubled quote stands for one literal quote: "x""y" parses
                    // to x"y.
                    if (inQuotes && nextLine.length() > (i + 1)
                            && nextLine.charAt(i + 1) == this.quoteChar) {
                        sb.append(nextLine.charAt(i + 1));
                        i++;
                    } else {
                        // Any other quote flips quote mode. A quote with a non-separator on both
                        // sides, as in ab"c, is also kept as text, but it still opens quote mode.
                        inQuotes = !inQuotes;
                        // A quote inside a field, not next to a separator, is kept as text.
                        if (i > 0 && nextLine.charAt(i - 1) != this.separator
                                && nextLine.length() > (i + 1) &&
                                nextLine.charAt(i + 1) != this.separator
                        ) {
                            sb.append(c);
                        }
                    }
                } else if (c == separator && !inQuotes) {
                    values.add(sb.toString());
                    sb = new StringBuffer(); // start work on next token
                } else {
                    sb.append(c);
                }
            }
        } while (inQuotes);

        // The last field has no trailing separator, so it is added here: a;"b;c";d gives a, b;c
        // and d.
        values.add(sb.toString());
        return values.toArray(new String[0]);
    }
}
