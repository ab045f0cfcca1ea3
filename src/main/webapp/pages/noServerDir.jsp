<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>No server folder</title></head><body>
<h1>No server folder</h1>
<p>The server <%= serverHtml %> has no folder with SERVER-INF/jndi.properties.</p>
</body></html>
