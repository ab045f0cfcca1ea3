package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** Provides the specified scripting variable indicating an error, as well as
    that of a custom scripting variable */
public class ErrorAndTypedReturnTei extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
        List vars = new ArrayList();

        // If the tag was passed the errorId attribute...
        if (data.getAttribute("errorId") != null) {
            vars.add(new VariableInfo(data.getAttributeString("errorId"),
                                      "java.lang.Throwable", true,
                                      VariableInfo.AT_END));
        }

        // If the tag was passed to remember the returned query result...
        if (data.getAttribute("id") != null) {
            // A missing or empty type attribute defaults the variable's declared type to String.
            String type = data.getAttributeString("type");
            // If no class override was specified...
            if (type == null || type.length() == 0) {
                // Default to a String return type
                type = "java.lang.String";
            }
            // AT_BEGIN makes the result variable usable from the tag's start tag onward, while the
            // error variable exists only after the end tag.
            vars.add(new VariableInfo(data.getAttributeString("id"), type,
                                      true, VariableInfo.AT_BEGIN));
        }
        return (VariableInfo[]) vars.toArray(new VariableInfo[0]);
    }
}
