package solberel.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Looks up the messages of a class in the resource bundle of its package
 * (<code>messages.properties</code> beside it) and puts the arguments in
 * with MessageFormat.
 */
public class RB {

    private static final String BUNDLE = "messages";

    public static String getString(Object caller, String key) {
        return format(caller, key, new Object[0]);
    }

    public static String getString(Object caller, String key, Object arg1) {
        return format(caller, key, new Object[] {arg1});
    }

    public static String getString(Object caller, String key, Object arg1, Object arg2) {
        return format(caller, key, new Object[] {arg1, arg2});
    }

    /** The caller is either the class itself or one of its instances. */
    private static String format(Object caller, String key, Object[] args) {
        Class callerClass = (caller instanceof Class) ? (Class)caller : caller.getClass();
        String className = callerClass.getName();
        // Keeps the trailing dot: solberel.util.RB gives "solberel.util." and the bundle
        // "solberel.util.messages". A class in the default package gives "" and the bundle
        // "messages".
        String packageName = className.substring(0, className.lastIndexOf('.') + 1);
        // The caller's own class loader finds the bundle beside the class. A missing bundle or key
        // throws MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(packageName + BUNDLE,
            Locale.getDefault(), callerClass.getClassLoader());
        // MessageFormat treats a single quote as quoting, so an apostrophe in a message must be
        // written as ''.
        return MessageFormat.format(bundle.getString(key), args);
    }
}
