/*
 * Declares the scripting variable that the configuration tag exposes. When the tag has an id
 * attribute, a variable of that name and type JMCConfiguration is declared, and it is visible
 * after the end tag.
 */
package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetConfigurationTei extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        List vars = new ArrayList();
        
        if (data.getAttribute("id") != null)
        {
            vars.add(new VariableInfo(data.getAttributeString("id"),
                                      "solberel.jmc.management.JMCConfiguration",
                                      true,
                                      VariableInfo.AT_END));
        }
        
        return (VariableInfo[]) vars.toArray(new VariableInfo[0]);
    }
}
