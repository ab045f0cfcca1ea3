<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:add server="far"><jmc:param name="servername" value="default"/><jmc:param name="host" value="farhost"/><jmc:param name="port" value="2918"/></jmc:add>
<jmc:add server="drift"><jmc:param name="servername" value="default"/><jmc:param name="host" value="farhost"/><jmc:param name="port" value="2999"/></jmc:add>
<jmc:add server="scratch"><jmc:param name="host" value="localhost"/><jmc:param name="serverdir" value='<%= System.getProperty("jrun.home") + "/servers/scratch" %>'/><jmc:param name="initializefiles" value="true"/></jmc:add>
<jmc:add server="far2"><jmc:param name="servername" value="scratch"/><jmc:param name="host" value="farhost"/><jmc:param name="port" value="2999"/></jmc:add>
<jmc:getServersOnHost host="farhost" id="onHost"/>onHost=<%= onHost %>
<jmc:getConfiguration id="cfg"/>hosts=<%= cfg.getHosts() %>
<jmc:remove server="far2" removeRemoteServer="true" removeDirectory="true"/>
remote=<%= cfg.getRemoteServers() %> local=<%= cfg.getLocalServers().contains("scratch") %>
