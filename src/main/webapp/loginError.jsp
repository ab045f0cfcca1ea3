<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Console login failed</title></head><body>
<h1>Console login failed</h1>
<p>The user or password is wrong. Go back and try again.</p>
</body></html>
