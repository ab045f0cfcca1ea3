<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>Server not contactable</title></head><body>
<h1>Server not contactable</h1>
<p>The machine of the server <%= serverHtml %> cannot be contacted.</p>
</body></html>
