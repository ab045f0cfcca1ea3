<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>No such server</title></head><body>
<h1>No such server</h1>
<p>There is no server named <%= serverHtml %>.</p>
</body></html>
