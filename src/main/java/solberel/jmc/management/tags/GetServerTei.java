/*
 * Declares the scripting variable of the server lookup tag. When id is present, a variable of that
 * name and type Server is declared, and it is visible after the end tag.
 */
package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetServerTei extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        List vars = new ArrayList();

        if (data.getAttribute("id") != null)
        {
            vars.add(new VariableInfo(data.getAttributeString("id"),
                                      "solberel.jmc.management.Server",
                                      true,
                                      VariableInfo.AT_END));
        }

        return (VariableInfo[]) vars.toArray(new VariableInfo[0]);
    }
}
