package solberel.jmc.toolkit;

/** The file picker of the console's pages. */
public class FilePickerTag {

    /**
     * Escapes a path for a string literal in the picker's script: back
     * slashes (Windows paths) and quotes get a back slash in front.
     */
    public static String escapePath(String path) {
        // Each escaped character takes two places, so the capacity is only a first guess. For
        // example, it's becomes it\'s.
        StringBuffer sb = new StringBuffer(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
