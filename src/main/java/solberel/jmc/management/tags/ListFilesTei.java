/*
 * Declares the scripting variables named by the optional id and parentDirId attributes. id becomes
 * a FileInfo array and parentDirId a String, both declared new and visible after the tag ends.
 */
package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListFilesTei extends TagExtraInfo {
	
  public VariableInfo[] getVariableInfo(TagData data) {
	  List infos = new ArrayList();
	  if (data.getAttribute("id") != null)
		  infos.add(new VariableInfo(data.getAttributeString("id"), "solberel.jmc.management.FileInfo[]", true,
	  		VariableInfo.AT_END));
	  if (data.getAttribute("parentDirId") != null)
		  infos.add(new VariableInfo(data.getAttributeString("parentDirId"), "String", true, 
		  VariableInfo.AT_END));
	  // When neither attribute is set, the result is an empty array.
	  return (VariableInfo[]) infos.toArray(new VariableInfo[0]);
  }
}
