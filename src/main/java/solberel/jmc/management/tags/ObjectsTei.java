package solberel.jmc.management.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ObjectsTei
	extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData data)
  {
    VariableInfo[] return_info = null;

    // Declares a String per iteration for id, visible only inside the body, or the whole
    // Collection for collectionId from the start tag on.
    if (isValid(data)) {
      String id = data.getAttributeString("id");
      if (id != null) { // Has the "id" attribute been set?
        VariableInfo info1 = new VariableInfo(id,
	   	  "java.lang.String", true, VariableInfo.NESTED);
        return_info = new VariableInfo[] {info1};
      }
      String collectionId = data.getAttributeString("collectionId");
      if (collectionId != null) { // Has the "collectionId" attribute been set?
        VariableInfo info2 = new VariableInfo(collectionId,
	   	  "java.util.Collection", true, VariableInfo.AT_BEGIN);
        return_info = new VariableInfo[] {info2};
      }
    } else { // Exactly one of "id" and "collectionId" must be specified.
      // Invalid tags get no variables; isValid also lets the container reject the page at
      // translation time.
      return_info = new VariableInfo[] {}; // An empty VariableInfo array.
    }

    return return_info;
  }

  /**
   * Valid only when exactly one of id and collectionId is given.
   */
  public boolean isValid(TagData data)
  {
    boolean is_valid = true;
    String id = data.getAttributeString("id");
    String collectionId = data.getAttributeString("collectionId");
    if ((collectionId == null) && (id == null)) {
      is_valid = false;
    }
    if ((collectionId != null) && (id != null)) {
      is_valid = false;
    }
    return is_valid;
  }
}
