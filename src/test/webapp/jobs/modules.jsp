<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:objects server="default" type="webapp" collectionId="wars"/>wars=<%= wars %>
<jmc:objects server="default" type="ejbjar" collectionId="ejbs"/>ejbs=<%= ejbs %>
<jmc:objects server="default" type="ear" collectionId="ears"/>ears=<%= ears %>
<jmc:objects server="default" type="rar" collectionId="rars"/>rars=<%= rars %>
<jmc:objects server="default" type="ear" id="ear">path=<jmc:getProperty server="default" ear="<%= ear %>" name="Path"/></jmc:objects>
