/*
 * Declares the scripting variables of the offline property values tag. A Throwable named by
 * errorId is visible after the end tag, and a List named by id is visible from the start tag on.
 */
package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetOfflinePropertyValuesTei extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        List vars = new ArrayList();

        if (data.getAttribute("errorId") != null)
        {
            vars.add(new VariableInfo(data.getAttributeString("errorId"),
                                      "java.lang.Throwable", true,
                                      VariableInfo.AT_END));
        }

        if (data.getAttribute("id") != null)
        {
            // AT_BEGIN makes the list variable visible from the start tag to the end of the page,
            // unlike the error variable.
            vars.add(new VariableInfo(data.getAttributeString("id"),
                                      "java.util.List", true,
                                      VariableInfo.AT_BEGIN));
        }

        return (VariableInfo[]) vars.toArray(new VariableInfo[0]);
    }
}
