<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<% String servers = System.getProperty("jrun.home") + "/servers/"; %>
<jmc:add server="made"><jmc:param name="host" value="localhost"/><jmc:param name="serverdir" value='<%= servers + "made" %>'/><jmc:param name="initializefiles" value="true"/></jmc:add>
<jmc:add server="existing"><jmc:param name="host" value="localhost"/><jmc:param name="serverdir" value='<%= servers + "existing" %>'/></jmc:add>
<jmc:objects type="server" collectionId="all"/>all=<%= all.contains("made") && all.contains("existing") %>
<jmc:getOfflineProperty server="made" jndiProperty="true" name="java.naming.provider.url" id="url"/>url=<%= url %>
<jmc:remove server="made" removeDirectory="true"/>
<jmc:remove server="existing"/>
<jmc:objects type="server" collectionId="left"/>left=<%= left.contains("made") || left.contains("existing") %>
