<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>Server offline</title></head><body>
<h1>Server offline</h1>
<p>The server <%= serverHtml %> is not running.</p>
</body></html>
