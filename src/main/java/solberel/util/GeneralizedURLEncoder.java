package solberel.util;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a name so that it can stand in a URL path segment or a query
 * parameter and pass the container's own decoding unchanged: letters, digits
 * and '-' stay, every other UTF-8 byte becomes '_' and two hex digits.
 * GeneralizedURLDecoder reverses it. No name (null) encodes as "".
 */
public class GeneralizedURLEncoder {

    static final char ESCAPE = '_';

    private static final String HEX = "0123456789ABCDEF";

    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masked to 0..255, because bytes of non-ASCII characters are negative in Java and
            // would index HEX wrongly.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
                || (b >= '0' && b <= '9') || b == '-') {
                sb.append((char)b);
            } else {
                // A space gives "_20" and '_' itself gives "_5F", so an escape in the output is
                // never mistaken for a plain '_'.
                sb.append(ESCAPE).append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
            }
        }
        return sb.toString();
    }
}
