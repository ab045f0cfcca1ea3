<%@ include file="/WEB-INF/server.jspf" %>echo server=<%= serverHtml %> x=<%= request.getParameter("x") %>
