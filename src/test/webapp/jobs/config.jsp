<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %>
<jmc:getConfiguration id="cfg"/>own=<%= cfg.getServer().getName() %>
<jmc:getServer name="gone" id="gone"/>gone=<%= gone.getName() %> local=<%= gone.isLocal() %> host=<%= gone.getHost() %>
