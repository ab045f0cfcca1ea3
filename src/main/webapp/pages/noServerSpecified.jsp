<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>No server given</title></head><body>
<h1>No server given</h1>
<p>No server was given to log in to.</p>
</body></html>
