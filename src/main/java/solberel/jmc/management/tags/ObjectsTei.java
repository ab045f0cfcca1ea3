/*
 * Declares the tag's scripting variable from whichever of id or collectionId is given. id becomes
 * a nested String, and collectionId a Collection visible from the tag's start. When both or
 * neither are given, isValid fails and an empty array is returned.
 */
package solberel.jmc.management.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ObjectsTei
	extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    VariableInfo[] returnInfo = null;

    if (isValid(data)) {
      String id = data.getAttributeString("id");
      if (id != null) { // Has the "id" attribute been set?
        VariableInfo idInfo = new VariableInfo(id,
	   	  "java.lang.String", true, VariableInfo.NESTED);
        returnInfo = new VariableInfo[] {idInfo};
      }
      // Only one of these branches can add a variable, because isValid has already rejected the
      // case where both are set.
      String collectionId = data.getAttributeString("collectionId");
      if (collectionId != null) { // Has the "collectionId" attribute been set?
        VariableInfo collectionInfo = new VariableInfo(collectionId,
	   	  "java.util.Collection", true, VariableInfo.AT_BEGIN);
        returnInfo = new VariableInfo[] {collectionInfo};
      }
    } else { // Exactly one of "id" and "collectionId" must be specified.
      returnInfo = new VariableInfo[] {}; // An empty VariableInfo array.
    }

    return returnInfo;
  }

  /**
   * Valid exactly when one of id and collectionId is present.
   */
  public boolean isValid(TagData data)
  {
    boolean valid = true;
    String id = data.getAttributeString("id");
    String collectionId = data.getAttributeString("collectionId");
    if ((collectionId == null) && (id == null)) {
      valid = false;
    }
    if ((collectionId != null) && (id != null)) {
      valid = false;
    }
    return valid;
  }
}
