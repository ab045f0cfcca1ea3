<%@ include file="/WEB-INF/server.jspf" %>
<html><head><title>Server login failed</title></head><body>
<h1>Server login failed</h1>
<p>The server <%= serverHtml %> refused the user and password.</p>
<form method="post" action="jmc_security_check">
<input type="hidden" name="jmc_server" value="<%= serverHtml %>"/>
User: <input type="text" name="jmc_username"/>
Password: <input type="password" name="jmc_password"/>
<input type="submit" value="Log in"/>
</form>
</body></html>
