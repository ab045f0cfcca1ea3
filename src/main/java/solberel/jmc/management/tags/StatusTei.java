/*
 * Tells the JSP translator about the Boolean scripting variable named by the availableId
 * attribute, newly declared and visible after the tag, matching the page attribute StatusTag sets.
 */
package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class StatusTei extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
        List infos = new ArrayList();

        // Without availableId the array is empty and no variable is declared.
        if (data.getAttribute("availableId") != null) {
            infos.add(new VariableInfo(data.getAttributeString("availableId"),
                    "Boolean", true, VariableInfo.AT_END));
        }

        return (VariableInfo[]) infos.toArray(new VariableInfo[0]);
    }

}

/* eof */
