<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:add cluster="web"><jmc:param name="first" value="default"/></jmc:add>
<jmc:add cluster="web" server="idle"/>
<jmc:add cluster="web" server="nosuch" errorId="addError"/>addError=<%= addError != null %>
clusters=<jmc:objects type="cluster" id="c">[<%= c %>]</jmc:objects>
<jmc:objects cluster="web" type="server" collectionId="members"/>members=<%= members %>
<jmc:objects type="server" nonClusteredOnly="true" collectionId="free"/>free=<%= free.contains("admin") && !free.contains("default") && !free.contains("idle") %>
<jmc:remove cluster="web" server="idle"/>
<jmc:objects cluster="web" type="server" collectionId="after"/>after=<%= after %>
<jmc:remove cluster="web"/>
<jmc:objects type="cluster" collectionId="left"/>left=<%= left %>
