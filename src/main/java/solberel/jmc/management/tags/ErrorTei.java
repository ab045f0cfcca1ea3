package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** Provides the specified scripting variable indicating an error */
public class ErrorTei extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
        List vars = new ArrayList();

        // If the tag was passed the errorId attribute...
        if (data.getAttribute("errorId") != null) {
            // The type is declared as Throwable so that any stored exception can be assigned to
            // it.
            vars.add(new VariableInfo(data.getAttributeString("errorId"),
                                      "java.lang.Throwable", true,
                                      VariableInfo.AT_END));
        }

        return (VariableInfo[]) vars.toArray(new VariableInfo[0]);
    }
}
