<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>Server login</title></head><body>
<h1>Server login</h1>
<p>The server <%= serverHtml %> asks for a user and password.</p>
<form method="post" action="jmc_security_check">
<input type="hidden" name="jmc_server" value="<%= serverHtml %>"/>
User: <input type="text" name="jmc_username"/>
Password: <input type="password" name="jmc_password"/>
<input type="submit" value="Log in"/>
</form>
</body></html>
