package solberel.util;

/** String helpers of the console. */
public class StringUtils {

    /**
     * Tells whether the whole target matches the pattern, where each '*' in
     * the pattern stands for any run of characters, the empty one included.
     */
    public static boolean matchString(String pattern, String target) {
        return match(pattern, 0, target, 0);
    }

    /**
     * Everything but '*' must match literally; there is no single-character wildcard. Each '*'
     * retries every split of the rest, so many stars on a long target mean many attempts.
     */
    private static boolean match(String pattern, int p, String target, int t) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                // try every split of the rest of the target
                for (int rest = t; rest <= target.length(); rest++) {
                    if (match(pattern, p + 1, target, rest)) {
                        return true;
                    }
                }
                return false;
            }
            if (t >= target.length() || target.charAt(t) != c) {
                return false;
            }
            p++;
            t++;
        }
        // Characters left in the target fail the match: "a*" matches "abc", but "a" does not.
        return t == target.length();
    }
}
