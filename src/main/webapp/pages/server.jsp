<%@ include file="/WEB-INF/server.jspf" %><%
    if (serverName == null) {
        // without a server, the one the console runs in
        serverName = solberel.jmc.management.JMCConfiguration.getConfiguration(session).getServer().getName();
        serverHtml = serverName;
    }
%>
<html><head><title>Server <%= serverHtml %></title></head><body>
<h1>Server <%= serverHtml %></h1>
<p>State: <jmc:status server="<%= serverName %>" available="true">running</jmc:status><jmc:status server="<%= serverName %>" available="false">stopped</jmc:status></p>
</body></html>
