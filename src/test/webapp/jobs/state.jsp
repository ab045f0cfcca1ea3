<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib uri="/WEB-INF/jmc.tld" prefix="jmc" %><%@ page import="solberel.jmc.management.Server" %>
<jmc:status server="default" availableId="up" available="true">default-running</jmc:status> up=<%= up %>
<jmc:status server="idle" available="false">idle-stopped</jmc:status><jmc:status server="idle" available="true">idle-running</jmc:status>
<jmc:isRemoteServer name="gone" value="true">gone-remote</jmc:isRemoteServer><jmc:isRemoteServer name="default" value="true">default-remote</jmc:isRemoteServer>
<jmc:getServer name="gone" id="gone"/>gone: running=<%= gone.isRunning() %> contactable=<%= gone.isContactable() %> administratable=<%= gone.isAdministratable() %>
<% try { gone.validateAdministrationConnection(); } catch (Exception e) { out.print("validate=" + e.getClass().getSimpleName()); } %>
<jmc:getServer name="idle" id="idle"/>idle: running=<%= idle.isRunning() %> dir=<%= idle.getSpecifiedDirectory() %>
<jmc:getServersOnHost host="localhost" active="true" id="active"/>active=<%= active %>
<jmc:getServersOnHost server="default" active="true" oneOnly="true" id="one"/>one=<%= one %>
