/*
 * Tests that GeneralizedURLEncoder turns any server name into letters, digits, underscores and
 * hyphens that GeneralizedURLDecoder turns back, and that StringUtils.matchString treats * as any
 * run of characters over the whole string.
 */
package solberel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class URLAndPatternTest {

    @Test
    public void serverNamesComeBackUnchanged() {
        String[] names = {"default", "my server/1?a=b&c#d", "caf\u00e9 _5F%20", "x_", "_4"};
        for (String name : names) {
            String encoded = GeneralizedURLEncoder.encode(name);
            // Some names hold underscores and percent signs of their own, which must still come
            // back unchanged; a plain name is left as it is.
            assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]*"));
            assertEquals(name, GeneralizedURLDecoder.decode(encoded));
        }
        assertEquals("default", GeneralizedURLEncoder.encode("default"));
    }

    @Test
    public void wildcardsMatchAnyRun() {
        assertTrue(StringUtils.matchString("/offline/*", "/offline/"));
        assertTrue(StringUtils.matchString("/offline/*", "/offline/a/b.jsp"));
        // Here the first * takes /x and the second takes Server; the last two cases fail because a
        // match must cover the whole string.
        assertTrue(StringUtils.matchString("*/config*.jsp", "/x/configServer.jsp"));
        assertFalse(StringUtils.matchString("/offline/*", "/online/a.jsp"));
        assertFalse(StringUtils.matchString("*.jsp", "/a.jspx"));
        assertFalse(StringUtils.matchString("/a", "/ab"));
    }
}
