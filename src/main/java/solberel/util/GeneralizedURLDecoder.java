/*
 * Reverses GeneralizedURLEncoder. Runs of plain text are copied as UTF-8 bytes, each '_' followed
 * by two hex digits becomes one byte, and the collected bytes are decoded as UTF-8 only at the
 * end, so a character spread over several escapes comes back whole.
 */
package solberel.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes a name encoded by GeneralizedURLEncoder. A '_' that is not
 * followed by two hex digits is kept as it is.
 */
public class GeneralizedURLDecoder {

    public static String decode(String s) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
            int i = 0;
            while (i < s.length()) {
                int end = s.indexOf(GeneralizedURLEncoder.ESCAPE, i);
                if (end < 0) {
                    end = s.length();
                }
                // plain characters up to the next escape
                byte[] plain = s.substring(i, end).getBytes("UTF-8");
                bytes.write(plain, 0, plain.length);
                i = end;
                if (i < s.length()) {
                    // The test i + 2 < s.length() keeps both digits in range. For example, "a_4"
                    // has no second digit after '_', so hi and lo are -1 and the '_' is written as
                    // it is.
                    int hi = i + 2 < s.length() ? hexDigit(s.charAt(i + 1)) : -1;
                    int lo = i + 2 < s.length() ? hexDigit(s.charAt(i + 2)) : -1;
                    if (hi >= 0 && lo >= 0) {
                        // For example, "_C3_A9" gives the bytes 0xC3 and 0xA9, which the final
                        // decoding joins into one character.
                        bytes.write(hi * 16 + lo);
                        i += 3;
                    } else {
                        bytes.write(GeneralizedURLEncoder.ESCAPE);
                        i++;
                    }
                }
            }
            return bytes.toString("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(ex.getMessage());
        }
    }

    private static int hexDigit(char c) {
        return Character.digit(c, 16);
    }
}
