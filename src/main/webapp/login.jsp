<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Console login</title></head><body>
<h1>Console login</h1>
<form method="post" action="<%= request.getContextPath() %>/session">
User: <input type="text" name="j_username"/>
Password: <input type="password" name="j_password"/>
<input type="submit" value="Log in"/>
</form>
</body></html>
