package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** Returns the scripting variables defined by a
    jmc:checkServer action */
public class CheckServerTei extends TagExtraInfo {


    public VariableInfo[] getVariableInfo(TagData data) {
        List vars = new ArrayList();

        // If the tag was passed the read-only files ID attribute...
        if (data.getAttribute("readOnlyFilesId") != null) {
            // AT_END makes the variables visible only after the tag's end, matching when
            // doStartTag has set them.
            vars.add(new VariableInfo
                     (data.getAttributeString("readOnlyFilesId"),
                      "java.util.List", true, VariableInfo.AT_END));
        }

        // If the tag was passed the directoryExists ID attribute...
        if (data.getAttribute("directoryExistsId") != null) {
            vars.add(new VariableInfo
                     (data.getAttributeString("directoryExistsId"),
                      "java.lang.Boolean", true, VariableInfo.AT_END));
        }


        // When neither attribute is given, no variables are declared.
        return (VariableInfo[]) vars.toArray(new VariableInfo[0]);
    }
}
